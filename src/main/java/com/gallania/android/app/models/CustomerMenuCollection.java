/*
 * Maps a customer's menu lists (promotions, favorites and recents) from JSON through Jackson, and
 * carries a built-in self check. unitTest parses the embedded jsonSample with the mapper inherited
 * from UnitTestModel into a fresh CustomerMenuCollection. It reports whether that mapping finished
 * without an exception. The parsed object is discarded, and this instance is left unchanged.
 */
package com.gallania.android.app.models;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

public class CustomerMenuCollection extends UnitTestModel {
	public Promotion[] promotions;
	public Favorite[] favorites;
	public Recent[] recents;
	
	/**
	 * The nested types are static so Jackson can build them without an enclosing
	 * CustomerMenuCollection instance.
	 */
	public static class Promotion {
		public int id;
		public String displayName;
		public String description;
		public String imageName;
	}
	
	public static class Favorite {
		public int id;
		/**
		 * In the sample, menuitemid values 1786 and 1689 are the same numbers as the two promotion
		 * ids.
		 */
		public int menuitemid;
		public String displayName;
		public String description;
		public String alias;
	}
	
	public static class Recent {
		public int id;
		public String displayName;
		public String description;
	}
	
	/**
	 * The sample's keys match the public field names exactly. Renaming a field without updating
	 * this text may make readValue throw, depending on the mapper's settings.
	 */
	String jsonSample = "{ \"promotions\": [" + 
	"        { \"id\": 1786," +
	"          \"displayName\": \"Oven Roasted Turkey & Ham Club\"," +
	"          \"description\": \"Item1, Item2, Item3 ...\"," +
	"          \"imageName\": \"promotion1.jpg\"" +
	"        }," +
	"        { \"id\": 1689," +
	"          \"displayName\": \"BBQ Beef & Cheddar\"," +
	"          \"description\": \"Item1, Item2, Item3 ...\"," +
	"          \"imageName\": \"promotion2.jpg\"" +
	"        }" +
	"      ]," +
	"  \"favorites\": [" +
	"        { \"id\": 1," +
	"          \"menuitemid\": 1786," +
	"          \"displayName\": \"Oven Roasted Turkey & Ham Club\"," +
	"          \"description\": \"Item1, Item2, Item3 ...\"," +
	"          \"alias\":\"favorite 1\"" +
	"        }," +
	"        { \"id\": 2," +
	"          \"menuitemid\": 1689," +
	"          \"displayName\": \"BBQ Beef & Cheddar\"," +
	"          \"description\": \"Item1, Item2, Item3 ...\"," +
	"          \"alias\":\"favorite 2\"" +
	"        }," +
	"        { \"id\": 3, " +
	"          \"menuitemid\": 1783," +
	"          \"displayName\": \"Ham Club\"," +
	"          \"description\": \"Item1, Item2, Item3 ...\"," +
	"          \"alias\":\"favorite 3\"" +
	"        }" +
	"      ]," +
	"  \"recents\": [" +
	"        { \"id\": 1786," +
	"          \"displayName\": \"Oven Roasted Turkey & Ham Club\"," +
	"          \"description\": \"Item1, Item2, Item3 ...\"" +
	"        }," +
	"        { \"id\": 1689," +
	"          \"displayName\": \"BBQ Beef & Cheddar\"," +
	"          \"description\": \"Item1, Item2, Item3 ...\"" +
	"        }," +
	"        { \"id\": 1783," +
	"          \"displayName\": \"Ham Club\"," +
	"          \"description\": \"Item1, Item2, Item3 ...\"" +
	"        }" +
	"      ]" +
	" }";	
	
	@Override
	public boolean unitTest(){
		boolean success = false;
		
		// The catches go from specific to general; every failure is printed and leaves success
		// false.
		try {
			mapper.readValue(jsonSample, CustomerMenuCollection.class);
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
