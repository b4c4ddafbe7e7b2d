/*
 * Maps a customer's order history, each order with its menu items, from JSON through Jackson, and
 * carries a self check. unitTest feeds the embedded jsonSample to the mapper inherited from
 * UnitTestModel. It returns true only if readValue completes without throwing, and the parsed
 * result is thrown away.
 */
package com.gallania.android.app.models;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

public class CustomerOrdersModel extends UnitTestModel {
	public int customerID;
	public OrderModel[] orders;
	
	/**
	 * Static nested so Jackson can instantiate orders and items on their own.
	 */
	public static class OrderModel {
		public int orderId;
		public int storeId;
		public String orderType;
		public String orderStatus;
		public String dateCreated;
		public float totalPrice;
		public MenuItem[] menuitems;
	}
	
	public static class MenuItem {
		public int menuItemId;
		public int orderMenuItemID;
		public String name;
	}

	/**
	 * In this sample the numeric fields hold empty strings, and orderStatus holds a list of status
	 * codes as text. Whether these values map onto the int and float fields depends on the
	 * mapper's coercion settings.
	 */
	String jsonSample = "{ " +
	 " \"customerID\": 12345, \t " +
	 " \"orders\": [ \t " +
	 "   { \t " +
	 "     \"orderId\": \"\", \t " +
	 "     \"storeNumber\": \"\", \t " +
	 "     \"orderType\": \"MOBILE\", \t " +
	 "     \"orderStatus\": \"[1-IN_CART,2-SUBMITTED,3-PROCESSED,4-CLOSED]\", \t " +
	 "     \"dateCreated\": \"\", \t " +
	 "     \"totalPrice\": \"\", \t " +
	 "     \"menuitems\": [ \t " +
	 "       { \t " +
	 "         \"menuItemId\": \"\", \t " +
	 "         \"orderMenuItemID\": \"\", \t " +
	 "         \"name\": \"\" \t " +
	 "       }, \t " +
		 "        { \t " +
		 "         \"menuItemId\": \"\", \t " +
		 "         \"orderMenuItemID\": \"\", \t " +
		 "         \"name\": \"\" \t " +
		 "       } \t " +
	 "     ] \t " +
	 "   }, \t " +
	 "   { \t " +
	 "     \"orderId\": \"\", \t " +
	 "     \"storeNumber\": \"\", \t " +
	 "     \"orderType\": \"MOBILE\", \t " +
	 "     \"orderStatus\": \"[1-IN_CART,2-SUBMITTED,3-PROCESSED,4-CLOSED]\", \t " +
	 "     \"dateCreated\": \"\", \t " +
	 "     \"totalPrice\": \"\", \t " +
	 "     \"menuitems\": [ \t " +
	 "       { \t " +
	 "         \"menuItemId\": \"\", \t " +
	 "         \"orderMenuItemID\": \"\", \t " +
	 "         \"name\": \"\" \t " +
	 "       }, \t " +
	 "        { \t " +
	 "         \"menuItemId\": \"\", \t " +
	 "         \"orderMenuItemID\": \"\", \t " +
	 "         \"name\": \"\" \t " +
	 "       } \t " +
	 "     ] \t " +
	 "   }   \t " +
	 " ] \t " +
	 "} ";

	@Override
	public boolean unitTest(){
		boolean success = false;
		
		// Any exception is printed and leaves success false, so the caller sees only pass or fail.
		try {
			mapper.readValue(jsonSample, CustomerOrdersModel.class);
			success = true;
			 
		} catch(JsonParseException e) {
			e.printStackTrace();
		} catch(JsonMappingException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return success;
	}
	
}
