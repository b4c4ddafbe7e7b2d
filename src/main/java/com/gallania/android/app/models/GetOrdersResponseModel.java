/*
 * Holds the result of fetching a customer's orders as three public fields: a numeric customer id,
 * an array of order wrappers and a nullable menu id. No method here fills or reads those fields;
 * callers assign and read them directly, so whatever sets them decides what is present. Two
 * protected JSON strings give sample payloads in the nesting the fields mirror: customer, then
 * orders, then menu items, then item details. Subclasses and same-package code can use them as
 * fixtures. A one-constant status enum and an unitTest method that always answers true complete
 * the class.
 */
package com.gallania.android.app.models;

import com.gallania.android.app.wawa_commons.wrappers.order.OrderWrapper;

/**
 * Declares no constructor, so instances come from the implicit no-argument one. After construction
 * customerId is 0 and orders and activeMenuId are null until something assigns them, while both
 * sample strings are already set by their initializers.
 */
public class GetOrdersResponseModel extends UnitTestModel{
	/**
	 * Primitive int, so there is no null state: a response that never set it reads as 0, which
	 * callers cannot tell apart from a real id of 0.
	 */
	public int customerId;
	/**
	 * Holds one wrapper per order; in jsonSample2 this is the orders array of three entries, each
	 * with an id, store number, status, total price, creation timestamp and a menuitems list. The
	 * array is public and starts null, and a response with no orders could leave it null or empty,
	 * so loops over it should check both.
	 */
	public OrderWrapper[] orders;
	/**
	 * Boxed Long rather than long, so null stays distinct from every id, including 0.
	 * Auto-unboxing it into a long while it is null throws NullPointerException. Neither sample
	 * string has a key for it, so parsing either sample leaves it at whatever value it held
	 * before.
	 */
	public Long activeMenuId;
	
	/**
	 * Returns the literal true on every call and reads no field. The answer is the same whether
	 * customerId, orders or activeMenuId were set, and the same for every instance.
	 */
	public boolean unitTest(){
		return true;
	}
	
	/**
	 * Nested enums are implicitly static, so this is reached as GetOrdersResponseModel.OrderStatus
	 * without an instance. It declares exactly one constant. The samples carry status as plain
	 * strings (SUBMITTED in each jsonSample2 order, a bracketed list of numbered states in
	 * jsonSample), and nothing in this class converts between those strings and the enum.
	 */
	public enum OrderStatus {
	    /**
	     * As the only constant it has ordinal 0 and name INCART. Inserting constants before it
	     * shifts that ordinal, which matters wherever ordinals are stored or compared rather than
	     * names.
	     */
	    INCART,
	};
	
	protected String jsonSample2="{\n" +
	  "  \"customerID\": 8,\n" +
	  "  \"orders\": [\n" +
	    "    {\n" +
	      "      \"orderId\": 92,\n" +
	      "      \"storeNumber\": \"00081\",\n" +
	      "      \"menuitems\": [\n" +
	        "        {\n" +
	          "          \"menuItemId\": 12,\n" +
	          "          \"orderMenuItemID\": 177,\n" +
	          "          \"menuItemQuantity\": 1,\n" +
	          "          \"menuItemPrice\": 5.5,\n" +
	          "          \"displayName\": \"EggWhite Ham Breakfast Burrito\",\n" +
	          "          \"menuItemDetails\": [\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 446,\n" +
	              "              \"itemID\": 25,\n" +
	              "              \"displayName\": \"Ham\",\n" +
	              "              \"price\": 0.4\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 450,\n" +
	              "              \"itemID\": 16,\n" +
	              "              \"displayName\": \"Mayo\",\n" +
	              "              \"price\": 0\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 447,\n" +
	              "              \"itemID\": 2,\n" +
	              "              \"displayName\": \"American Cheese\",\n" +
	              "              \"price\": 0.2\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 445,\n" +
	              "              \"itemID\": 24,\n" +
	              "              \"displayName\": \"EggWhite Omelette\",\n" +
	              "              \"price\": 0.4\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 449,\n" +
	              "              \"itemID\": 10,\n" +
	              "              \"displayName\": \"Lettuce\",\n" +
	              "              \"price\": 0\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 451,\n" +
	              "              \"itemID\": 20,\n" +
	              "              \"displayName\": \"Sour Cream Packet\",\n" +
	              "              \"price\": 1\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 448,\n" +
	              "              \"itemID\": 9,\n" +
	              "              \"displayName\": \"Tomato\",\n" +
	              "              \"price\": 0\n" +
	            "            }\n" +
	          "          ]\n" +
	        "        }\n" +
	      "      ],\n" +
	      "      \"orderStatus\": \"SUBMITTED\",\n" +
	      "      \"totalPrice\": 5.5,\n" +
	      "      \"dateCreated\": \"2015-01-20T20:07:44+0000\"\n" +
	    "    },\n" +
	    "    {\n" +
	      "      \"orderId\": 90,\n" +
	      "      \"storeNumber\": \"00081\",\n" +
	      "      \"menuitems\": [\n" +
	        "        {\n" +
	          "          \"menuItemId\": 16,\n" +
	          "          \"orderMenuItemID\": 174,\n" +
	          "          \"menuItemQuantity\": 1,\n" +
	          "          \"menuItemPrice\": 7.5,\n" +
	          "          \"displayName\": \"Chicken Salad Hoagie\",\n" +
	          "          \"menuItemDetails\": [\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 438,\n" +
	              "              \"itemID\": 18,\n" +
	              "              \"displayName\": \"Ketchup\",\n" +
	              "              \"price\": 0\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 436,\n" +
	              "              \"itemID\": 9,\n" +
	              "              \"displayName\": \"Tomato\",\n" +
	              "              \"price\": 0\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 437,\n" +
	              "              \"itemID\": 10,\n" +
	              "              \"displayName\": \"Lettuce\",\n" +
	              "              \"price\": 0\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 434,\n" +
	              "              \"itemID\": 32,\n" +
	              "              \"displayName\": \"Chicken Salad\",\n" +
	              "              \"price\": 0.4\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 435,\n" +
	              "              \"itemID\": 2,\n" +
	              "              \"displayName\": \"American Cheese\",\n" +
	              "              \"price\": 0.2\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 433,\n" +
	              "              \"itemID\": 49,\n" +
	              "              \"displayName\": \"White Bread\",\n" +
	              "              \"price\": 0\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 439,\n" +
	              "              \"itemID\": 23,\n" +
	              "              \"displayName\": \"Cookies\",\n" +
	              "              \"price\": 1\n" +
	            "            }\n" +
	          "          ]\n" +
	        "        },\n" +
	        "        {\n" +
	          "          \"menuItemId\": 14,\n" +
	          "          \"orderMenuItemID\": 172,\n" +
	          "          \"menuItemQuantity\": 1,\n" +
	          "          \"menuItemPrice\": 7.5,\n" +
	          "          \"displayName\": \"ChickenStk Cheese Hoagie\",\n" +
	          "          \"menuItemDetails\": [\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 417,\n" +
	              "              \"itemID\": 49,\n" +
	              "              \"displayName\": \"White Bread\",\n" +
	              "              \"price\": 0\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 423,\n" +
	              "              \"itemID\": 22,\n" +
	              "              \"displayName\": \"Chips\",\n" +
	              "              \"price\": 1\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 421,\n" +
	              "              \"itemID\": 10,\n" +
	              "              \"displayName\": \"Lettuce\",\n" +
	              "              \"price\": 0\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 418,\n" +
	              "              \"itemID\": 33,\n" +
	              "              \"displayName\": \"ChickenSteak\",\n" +
	              "              \"price\": 0.4\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 419,\n" +
	              "              \"itemID\": 2,\n" +
	              "              \"displayName\": \"American Cheese\",\n" +
	              "              \"price\": 0.2\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 422,\n" +
	              "              \"itemID\": 17,\n" +
	              "              \"displayName\": \"Yellow Mustard\",\n" +
	              "              \"price\": 0\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 420,\n" +
	              "              \"itemID\": 9,\n" +
	              "              \"displayName\": \"Tomato\",\n" +
	              "              \"price\": 0\n" +
	            "            }\n" +
	          "          ]\n" +
	        "        },\n" +
	        "        {\n" +
	          "          \"menuItemId\": 13,\n" +
	          "          \"orderMenuItemID\": 171,\n" +
	          "          \"menuItemQuantity\": 1,\n" +
	          "          \"menuItemPrice\": 7.5,\n" +
	          "          \"displayName\": \"BBQ BeefStk Cheese Hoagie\",\n" +
	          "          \"menuItemDetails\": [\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 414,\n" +
	              "              \"itemID\": 9,\n" +
	              "              \"displayName\": \"Tomato\",\n" +
	              "              \"price\": 0\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 413,\n" +
	              "              \"itemID\": 2,\n" +
	              "              \"displayName\": \"American Cheese\",\n" +
	              "              \"price\": 0.2\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 416,\n" +
	              "              \"itemID\": 22,\n" +
	              "              \"displayName\": \"Chips\",\n" +
	              "              \"price\": 1\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 411,\n" +
	              "              \"itemID\": 49,\n" +
	              "              \"displayName\": \"White Bread\",\n" +
	              "              \"price\": 0\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 415,\n" +
	              "              \"itemID\": 10,\n" +
	              "              \"displayName\": \"Lettuce\",\n" +
	              "              \"price\": 0\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 412,\n" +
	              "              \"itemID\": 29,\n" +
	              "              \"displayName\": \"BeefSteak\",\n" +
	              "              \"price\": 0.4\n" +
	            "            }\n" +
	          "          ]\n" +
	        "        },\n" +
	        "        {\n" +
	          "          \"menuItemId\": 15,\n" +
	          "          \"orderMenuItemID\": 173,\n" +
	          "          \"menuItemQuantity\": 1,\n" +
	          "          \"menuItemPrice\": 7.5,\n" +
	          "          \"displayName\": \"American Hoagie\",\n" +
	          "          \"menuItemDetails\": [\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 430,\n" +
	              "              \"itemID\": 10,\n" +
	              "              \"displayName\": \"Lettuce\",\n" +
	              "              \"price\": 0\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 427,\n" +
	              "              \"itemID\": 29,\n" +
	              "              \"displayName\": \"BeefSteak\",\n" +
	              "              \"price\": 0.4\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 429,\n" +
	              "              \"itemID\": 9,\n" +
	              "              \"displayName\": \"Tomato\",\n" +
	              "              \"price\": 0\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 431,\n" +
	              "              \"itemID\": 16,\n" +
	              "              \"displayName\": \"Mayo\",\n" +
	              "              \"price\": 0\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 425,\n" +
	              "              \"itemID\": 27,\n" +
	              "              \"displayName\": \"Pepperoni\",\n" +
	              "              \"price\": 0.4\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 424,\n" +
	              "              \"itemID\": 49,\n" +
	              "              \"displayName\": \"White Bread\",\n" +
	              "              \"price\": 0\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 432,\n" +
	              "              \"itemID\": 22,\n" +
	              "              \"displayName\": \"Chips\",\n" +
	              "              \"price\": 1\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 428,\n" +
	              "              \"itemID\": 2,\n" +
	              "              \"displayName\": \"American Cheese\",\n" +
	              "              \"price\": 0.2\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 426,\n" +
	              "              \"itemID\": 28,\n" +
	              "              \"displayName\": \"Roast Beef\",\n" +
	              "              \"price\": 0.4\n" +
	            "            }\n" +
	          "          ]\n" +
	        "        }\n" +
	      "      ],\n" +
	      "      \"orderStatus\": \"SUBMITTED\",\n" +
	      "      \"totalPrice\": 30,\n" +
	      "      \"dateCreated\": \"2015-01-20T16:22:22+0000\"\n" +
	    "    },\n" +
	    "    {\n" +
	      "      \"orderId\": 86,\n" +
	      "      \"storeNumber\": \"00081\",\n" +
	      "      \"menuitems\": [\n" +
	        "        {\n" +
	          "          \"menuItemId\": 15,\n" +
	          "          \"orderMenuItemID\": 162,\n" +
	          "          \"menuItemQuantity\": 1,\n" +
	          "          \"menuItemPrice\": 7.5,\n" +
	          "          \"displayName\": \"American Hoagie\",\n" +
	          "          \"menuItemDetails\": [\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 382,\n" +
	              "              \"itemID\": 2,\n" +
	              "              \"displayName\": \"American Cheese\",\n" +
	              "              \"price\": 0.2\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 385,\n" +
	              "              \"itemID\": 16,\n" +
	              "              \"displayName\": \"Mayo\",\n" +
	              "              \"price\": 0\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 383,\n" +
	              "              \"itemID\": 9,\n" +
	              "              \"displayName\": \"Tomato\",\n" +
	              "              \"price\": 0\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 380,\n" +
	              "              \"itemID\": 28,\n" +
	              "              \"displayName\": \"Roast Beef\",\n" +
	              "              \"price\": 0.4\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 378,\n" +
	              "              \"itemID\": 49,\n" +
	              "              \"displayName\": \"White Bread\",\n" +
	              "              \"price\": 0\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 386,\n" +
	              "              \"itemID\": 22,\n" +
	              "              \"displayName\": \"Chips\",\n" +
	              "              \"price\": 1\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 381,\n" +
	              "              \"itemID\": 29,\n" +
	              "              \"displayName\": \"BeefSteak\",\n" +
	              "              \"price\": 0.4\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 384,\n" +
	              "              \"itemID\": 10,\n" +
	              "              \"displayName\": \"Lettuce\",\n" +
	              "              \"price\": 0\n" +
	            "            },\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 379,\n" +
	              "              \"itemID\": 27,\n" +
	              "              \"displayName\": \"Pepperoni\",\n" +
	              "              \"price\": 0.4\n" +
	            "            }\n" +
	          "          ]\n" +
	        "        },\n" +
	        "        {\n" +
	          "          \"menuItemId\": 1,\n" +
	          "          \"orderMenuItemID\": 160,\n" +
	          "          \"menuItemQuantity\": 1,\n" +
	          "          \"menuItemPrice\": 4,\n" +
	          "          \"displayName\": \"French Onion Soup\",\n" +
	          "          \"menuItemDetails\": [\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 376,\n" +
	              "              \"itemID\": 53,\n" +
	              "              \"displayName\": \"Small Cup\",\n" +
	              "              \"price\": 1\n" +
	            "            }\n" +
	          "          ]\n" +
	        "        },\n" +
	        "        {\n" +
	          "          \"menuItemId\": 1,\n" +
	          "          \"orderMenuItemID\": 161,\n" +
	          "          \"menuItemQuantity\": 1,\n" +
	          "          \"menuItemPrice\": 4,\n" +
	          "          \"displayName\": \"French Onion Soup\",\n" +
	          "          \"menuItemDetails\": [\n" +
	            "            {\n" +
	              "              \"orderMenuItemDetailID\": 377,\n" +
	              "              \"itemID\": 53,\n" +
	              "              \"displayName\": \"Small Cup\",\n" +
	              "              \"price\": 1\n" +
	            "            }\n" +
	          "          ]\n" +
	        "        }\n" +
	      "      ],\n" +
	      "      \"orderStatus\": \"SUBMITTED\",\n" +
	      "      \"totalPrice\": 15.5,\n" +
	      "      \"dateCreated\": \"2015-01-19T22:41:59+0000\"\n" +
	    "    }\n" +
	  "  ]\n" +
	"}";

	
	
	/**
	 * Single-order template rather than a response: orderId, storeNumber, orderType and menuitems
	 * sit beside customerID at the top level instead of inside an orders array. Apart from
	 * customerID, orderType and orderStatus, every value is an empty string. Each piece ends in a
	 * tab escape instead of a newline, so the whole text is one line. orderStatus holds a
	 * bracketed list of four numbered states as one string. The two menuitems entries are
	 * identical. Detail entries use the key ItemID with a capital I, where jsonSample2 uses
	 * itemID.
	 */
	protected String jsonSample = "{\t" + 
									"  \"customerID\":12345,\t" + 
									"  \"orderId\":\"\",\t" + 
									"  \"storeNumber\":\"\",\t" + 
									"  \"orderType\":\"MOBILE\",\t" + 
									"  \"orderStatus\":\"[1-IN_CART,2-SUBMITTED,3-PROCESSED,4-CLOSED]\",\t" + 
									"  \"dateCreated\":\"\",\t" + 
									"  \"totalPrice\":\"\",\t" + 
									"   \"menuitems\":[\t" + 
									"     {\t" + 
									"       \"menuItemId\":\"\",\t" + 
									"       \"orderMenuItemID\":\"\",\t" + 
									"       \"orderMenuItemStatus\":\"\",\t" + 
									"       \"menuItemPrice\":\"\",\t" + 
									"       \"menuItemQuantity\":\"\",\t" + 
									"       \"menuItemDetails\":[\t" + 
									"         {\t" + 
									"           \"orderMenuItemDetailID\":\"\",\t" + 
									"           \"ItemID\":\"\",\t" + 
									"           \"orderMenuItemDetailStatus\":\"\" \t" + 
									"         }\t" + 
									"         ]\t" + 
									"     },\t" + 
									"      {\t" + 
									"       \"menuItemId\":\"\",\t" + 
									"       \"orderMenuItemID\":\"\",\t" + 
									"       \"orderMenuItemStatus\":\"\",\t" + 
									"       \"menuItemPrice\":\"\",\t" + 
									"       \"menuItemQuantity\":\"\",\t" + 
									"       \"menuItemDetails\":[\t" + 
									"         {\t" + 
									"           \"orderMenuItemDetailID\":\"\",\t" + 
									"           \"ItemID\":\"\",\t" + 
									"           \"orderMenuItemDetailStatus\":\"\"\t" + 
									"         }\t" + 
									"         ]\t" + 
									"     }\t" + 
									"     ]\t" + 
									"}";
}
