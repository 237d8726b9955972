/*
 * A MIDlet that asks for a year, month and day and shows which weekday that date falls on, worked
 * out by hand-coded arithmetic instead of the Calendar class. startApp builds the input form, and
 * commandAction sends the Calculate command to check, which rejects empty fields and then calls
 * Count. Count parses the input, picks a month offset table for common or leap years, reduces the
 * sum mod 7 and passes the weekday name to output. output compares the entered date with the
 * device's current date to choose "is", "was" or "will be", then shows a result form whose Back
 * command returns to the input form. The form, fields and index are shared fields, so startApp
 * must run before any command arrives, and output reads the index that Count stored.
 */
package hello;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class CalendarLB extends MIDlet implements CommandListener {
    public Command exitCommand;
    public Command count;
    public Command back;

	   /**
	    * Taken once when the instance is created and reused for every screen change and alert.
	    */
	   private Display display = Display.getDisplay(this);
	   
	   public Form form1;
	   public Form form2;
	   
	   private TextField year;
	   private TextField day;
	   private ChoiceGroup month;
	   
	   /**
	    * Written by Count and read again by output to compare the month with today's, so output
	    * depends on Count having run first for the same selection.
	    */
	   private int index;
	   
	   private int yearInt;
	   private int dayInt;
	   
	   private int leap;
	   private int yearFloor;
	   private int monthlyRemainder;
	   private int first;
	   private int firstFloor;
	   private int mainRemainder;
	   private int mainFloor;
	   private int y, m, d;
	   private int yInt, dInt;
	   private int convertIndex;
	   
	   private double yearDouble;
	   private double dayDouble;
	   private double firstDouble;
	   
	   private Calendar times;
	   
	   private Date date;
	   
	   private String tense;
	   private String monthes;

	   /**
	    * Only Exit and Calculate exist from the start; output creates the Back command when it
	    * builds the result form.
	    */
	   public CalendarLB() {
	      exitCommand = new Command("Exit", Command.EXIT, 0);
	      count = new Command("Calculate", Command.OK, 1);
	   }

	   /**
	    * Each call builds new fields and a new form, so any earlier entries are not carried over.
	    */
	   public void startApp() {
		   form1 = new Form("Algorithmic Calendar");
		   
		   // The year accepts at most 9 characters. If DECIMAL input lets through a decimal point,
		   // parseInt rejects it, and check catches that as a NumberFormatException.
		   year = new TextField("Year:", "", 9, TextField.DECIMAL);
		  
		   // The append order sets the indices 0..11 that every month table in Count relies on.
		   month = new ChoiceGroup("Month:", Choice.EXCLUSIVE);
		   month.append("January", null);
		   month.append("February", null);
		   month.append("March", null);
		   month.append("April", null);
		   month.append("May", null);
		   month.append("June", null);
		   month.append("July", null);
		   month.append("August", null);
		   month.append("September", null);
		   month.append("October", null);
		   month.append("November", null);
		   month.append("December", null);
		  
		   day = new TextField("Day:", "", 2, TextField.DECIMAL);
		   
		   form1.append(year);
		   form1.append(month);
		   form1.append(day);
		   
		   form1.addCommand(exitCommand);
		   form1.addCommand(count);
		  
		   form1.setCommandListener(this);
		   display.setCurrent(form1);
	}
		
	/**
	 * Only empty text is rejected here. Any other text goes to Count, and the day is not bounded
	 * to the month's length.
	 */
	public void check (String year, String day) {
		Alert alert;
		if (year.equals("") && day.equals("")) {
			alert = new Alert("Error", "Enter year and day!", null, AlertType.ERROR);
    	 	display.setCurrent(alert, form1);
		} else if (year.equals("")) {
			alert = new Alert("Error", "Enter year!", null, AlertType.ERROR);
    	 	display.setCurrent(alert, form1);
		} else if (day.equals("")) {
			alert = new Alert("Error", "Enter day!", null, AlertType.ERROR);
    	 	display.setCurrent(alert, form1);
		} else {
			try {
				// This catch also covers the parseInt calls in output, because output runs inside
				// Count.
				Count(year.toString(), day.toString());
			} catch (NumberFormatException e) {
				alert = new Alert("Error", "Enter year and day as whole numbers!", null, AlertType.ERROR);
				display.setCurrent(alert, form1);
			}
		} 
	} 
	   
	/**
	 * The parameters year and day shadow the TextField fields, so year.toString() below yields the
	 * entered text itself.
	 */
	public void Count(String year, String day) {
		yearInt = Integer.parseInt(year);
		yearDouble = yearInt;
		yearFloor = (int) Math.floor(yearDouble/4);
		
		dayInt = Integer.parseInt(day);
		dayDouble = dayInt;

		// The floor runs on the whole sum, which drops the .25/.5/.75 left by yearDouble/4. The
		// division by 7 is then cut by the int cast, which truncates toward zero and matches floor
		// only for a non-negative sum.
		firstFloor = (int) (Math.floor(yearDouble/4 + yearDouble + yearInt/400 - yearInt/100)/7);
		
		index = month.getSelectedIndex();
		
		// This is the year mod 4, taken with floor so it stays 0..3 for negative years too. A
		// value of 0 selects the leap branch.
		// A century year that 400 does not divide adds 1, so it takes the common branch.
		leap = yearInt - yearFloor*4 + (yearInt%100 == 0 && yearInt%400 != 0 ? 1 : 0);
		
		if(index == 0) {
			monthes = "January";
		} else if (index == 1) {
			monthes = "February";
		} else if (index == 2) {
			monthes = "March";
		} else if (index == 3) {
			monthes = "April";
		} else if (index == 4) {
			monthes = "May";
		} else if (index == 5) {
			monthes = "June";
		} else if (index == 6) {
			monthes = "July";
		} else if (index == 7) {
			monthes = "August";
		} else if (index == 8) {
			monthes = "September";
		} else if (index == 9) {
			monthes = "October";
		} else if (index == 10) {
			monthes = "November";
		} else if (index == 11) {
			monthes = "December";
		}
		
		// Day of week as a remainder mod 7, where 0 is Sunday
		if (leap != 0) {
			// These are the days before each month in a common year, kept equal mod 7 but not
			// reduced. May follows 120 days, and 120 mod 7 is 1, so 8 works; the floored step
			// below removes the extra 7.
			if (index == 0) {
				monthlyRemainder = 0;
			} else if (index == 1) {
				monthlyRemainder = 3;
			} else if (index == 2) {
				monthlyRemainder = 3;
			} else if (index == 3) {
				monthlyRemainder = 6;
			} else if (index == 4) {
				monthlyRemainder = 8;
			} else if (index == 5) {
				monthlyRemainder = 11;
			} else if (index == 6) {
				monthlyRemainder = 13;
			} else if (index == 7) {
				monthlyRemainder = 16;
			} else if (index == 8) {
				monthlyRemainder = 19;
			} else if (index == 9) {
				monthlyRemainder = 21;
			} else if (index == 10) {
				monthlyRemainder = 24;
			} else if (index == 11) {
				monthlyRemainder = 26;
			}
			
			// This is the weekday of January 1, as 0..6, for a common year. The int divisions
			// yearInt/4 + yearInt/400 - yearInt/100 count the past leap years. For 2023:
			// 505 + 2023 + 5 - 20 = 2513, firstFloor is 359, so first is 0, a Sunday.
			first = yearInt/4 + yearInt + yearInt/400 - yearInt/100 - 7*firstFloor;
			firstDouble = first;
		
			// Example, 15 March 2023: first 0, so 0 + 15 + 3 - 1 = 17, floor(17/7) = 2 and the
			// remainder is 17 - 14 = 3, which is Wednesday.
			mainFloor = (int)Math.floor((firstDouble + dayDouble + monthlyRemainder - 1)/7);
		
			mainRemainder = first + dayInt + monthlyRemainder - 1 - 7*mainFloor;
		
			
			// The floored quotient keeps mainRemainder in 0..6 for any input, so exactly one
			// branch calls output.
			if(mainRemainder == 0){
				output("Sunday", year.toString(), monthes, day.toString());
			} else if (mainRemainder == 1) {
				output("Monday", year.toString(), monthes, day.toString());
			} else if (mainRemainder == 2) {
				output("Tuesday", year.toString(), monthes, day.toString());
			} else if (mainRemainder == 3) {
				output("Wednesday", year.toString(), monthes, day.toString());
			} else if (mainRemainder == 4) {
				output("Thursday", year.toString(), monthes, day.toString());
			} else if (mainRemainder == 5) {
				output("Friday", year.toString(), monthes, day.toString());
			} else if (mainRemainder == 6) {
				output("Saturday", year.toString(), monthes, day.toString());
			}
			
		} else {
			
			// From March on, each value is one more than in the common table, to count February
			// 29.
			if (index == 0) {
				monthlyRemainder = 0;
			} else if (index == 1) {
				monthlyRemainder = 3;
			} else if (index == 2) {
				monthlyRemainder = 4;
			} else if (index == 3) {
				monthlyRemainder = 7;
			} else if (index == 4) {
				monthlyRemainder = 9;
			} else if (index == 5) {
				monthlyRemainder = 12;
			} else if (index == 6) {
				monthlyRemainder = 14;
			} else if (index == 7) {
				monthlyRemainder = 17;
			} else if (index == 8) {
				monthlyRemainder = 20;
			} else if (index == 9) {
				monthlyRemainder = 22;
			} else if (index == 10) {
				monthlyRemainder = 25;
			} else if (index == 11) {
				monthlyRemainder = 27;
			}
		
			// This is one less than the common case because yearInt/4 already includes this year's
			// leap day, which must not count before March. For 2024: 506 + 2024 + 5 - 20 - 1 = 2514,
			// minus 7*359 gives 1, so January 1 is a Monday. firstFloor still comes from the sum
			// without the minus 1, so first can be -1 here; the quotient below is floored, so the
			// remainder stays 0..6.
			first = yearInt/4 + yearInt + yearInt/400 - yearInt/100 - 1 - 7*firstFloor;
			firstDouble = first;
		
			// Example, 1 March 2024: first 1 and offset 4 give 1 + 1 + 4 - 1 = 5, floor 0,
			// remainder 5, which is Friday.
			mainFloor = (int)Math.floor((firstDouble + dayDouble + monthlyRemainder - 1)/7);
		
			mainRemainder = first + dayInt + monthlyRemainder - 1 - 7*mainFloor;
		
		
			if(mainRemainder == 0){
				output("Sunday", year.toString(), monthes, day.toString());
			} else if (mainRemainder == 1) {
				output("Monday", year.toString(), monthes, day.toString());
			} else if (mainRemainder == 2) {
				output("Tuesday", year.toString(), monthes, day.toString());
			} else if (mainRemainder == 3) {
				output("Wednesday", year.toString(), monthes, day.toString());
			} else if (mainRemainder == 4) {
				output("Thursday", year.toString(), monthes, day.toString());
			} else if (mainRemainder == 5) {
				output("Friday", year.toString(), monthes, day.toString());
			} else if (mainRemainder == 6) {
				output("Saturday", year.toString(), monthes, day.toString());
			}
		}
	}
	   
	public void output(String name, String year, String month, String day) {
		
		date = new Date();

		times = Calendar.getInstance();
		times.setTime(date);
		y = times.get(Calendar.YEAR);
		// Calendar.MONTH starts at 0, so 1 is added to compare with convertIndex, which is also
		// 1-based.
		m = times.get(Calendar.MONTH) + 1;
		d = times.get(Calendar.DATE);
		
		convertIndex = index + 1;
		
		// These are the same strings Count already parsed, so this parsing succeeds.
		yInt = Integer.parseInt(year);
		dInt = Integer.parseInt(day);
		
		// The checks narrow from the same day to the same month, then the same year, then an
		// earlier year; any later date falls to "will be". Example: today 10 May 2024 and input 1
		// March 2024 fails the first two checks, then meets 3 < 5, so the result is "was".
		if (yInt == y && convertIndex == m && dInt == d) {
			tense = "is";
		} else if (yInt == y && convertIndex == m && dInt < d) {
			tense = "was";
		} else if (yInt == y && convertIndex < m) {
			tense = "was";
		} else if (yInt < y) {
			tense = "was";
		} else {
			tense = "will be";
		}
		
		// A new form and Back command are made on every result. commandAction matches by label, so
		// each new Back instance is handled the same way.
		form2 = new Form("Result - Algorithmic Calendar");
		back = new Command("Back", Command.BACK, 2);
		
		form2.append(day + " " + month + " " + year + " " + tense + " " + name);
		form2.addCommand(back);
		
		form2.setCommandListener(this);
		display.setCurrent(form2);
	}

	   public void pauseApp() {
	   }

	   public void destroyApp(boolean unconditional) {
	      notifyDestroyed();
	   }

	   /**
	    * Commands are told apart by their label text, so any label other than Calculate or Back
	    * exits the MIDlet.
	    */
	   public void commandAction(Command c, Displayable s) {
	      String label = c.getLabel();
	      if (label.equals("Calculate")) {
	    	  // Reads the fields' current text at the moment Calculate is pressed.
	    	  check(year.getString(), day.getString());
	      } else if (label.equals("Back")) {
	    	  display.setCurrent(form1);
	      } else {
	         destroyApp(true);
	      }
	   }
}
