package com.cymeren.framework.widgets;

import java.text.ParseException;

import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Asks for a whole number (0 or more) with a spinner, starting at the current value.
 */
public class WholeNumberSpinnerDialog
{

   JSpinner spinner;

   public WholeNumberSpinnerDialog(int currentValue)
   {
      spinner = new JSpinner(new SpinnerNumberModel(currentValue, 0, Integer.MAX_VALUE, 1));
   }

   /**
    * Shows the modal dialog; returns 0 when it was confirmed with OK.
    */
   public int showDialog()
   {
      int result = JOptionPane.showConfirmDialog(null, spinner, "Set Depth To Expand",
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
      try
      {
         spinner.commitEdit();
      }
      catch (ParseException e)
      {
         // the last valid value stays
      }
      return result;
   }

   public int getValue()
   {
      return ((Integer) spinner.getValue()).intValue();
   }
}
