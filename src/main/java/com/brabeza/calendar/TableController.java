package com.brabeza.calendar;

import com.brabeza.Item;

/**
 * MVC controller for tables
 */
public interface TableController {

   /**
    * Mouse handler
    * @param e MouseEvent 
    * @return boolean if button has been pressed on table
    */
   public boolean handleMousePressed(java.awt.event.MouseEvent e);

   /**
    * Defines how app responds to item selection
    *
    * @param item Item
    */
   public void onItemSelected(Item item);

   /**
    * @return table model
    */
   public RecordModel getModel();
   
   /**
    * @return table view for given controller
    */
   public DataTable getTable();

   /**
    * Mouse released event
    * @param e MouseEvent
    * @return boolean true/false
    */
   public boolean handleMouseReleased(java.awt.event.MouseEvent e);

   /**
    * Mouse clicked event
    * @param e MouseEvent
    * @return boolean true/false
    */
   public boolean handleMouseClicked(java.awt.event.MouseEvent e);

   /**
    * @param id Integer
    * @param state boolean state
    */
   public void setSelected(Integer id, boolean state);

   /**
    * Mouse exited event
    * @param e MouseEvent
    * @return boolean true if the controller handled it
    */
   public boolean handlesExit(java.awt.event.MouseEvent e);

   /**
    * Mouse moved event
    * @param e MouseEvent
    * @return boolean true if the controller handled it
    */
   public boolean handlesMove(java.awt.event.MouseEvent e);

   /**
    * Shows the popup menu of the table
    * @param e MouseEvent
    */
   public void showPopup(java.awt.event.MouseEvent e);

   /**
    * Reloads the table
    */
   public void refresh();
}
