/*
 * Defines a fixed catalogue of error entries as enum constants, each pairing a short string code
 * with a description and a friendly message. Every constant listed is built at class
 * initialisation by the three-String constructor, so its errorMsg and severity slots start null
 * and are filled only through the setters. Callers either name a constant directly or turn a
 * received code string back into a constant with getFromCode, which scans the constants in
 * declaration order and returns null when nothing matches. Each constant is one shared instance,
 * so any setter call changes what every later caller of that constant sees, including what
 * getFromCode can find.
 */
package com.gallania.android.app.wawa_commons.helpers.error;

import com.gallania.android.app.wawa_commons.helpers.middleware.Severity;

public enum ErrorMapping
{
    // Internal Error messages
    INTERNAL_ERROR("IE5001", "Internal error processing the request", ""),
    INTERNAL_REST_ERROR("IE5002", "Internal error while doing a rest call", ""),
    INTERNAL_ORDERING_ERROR("IE5003", "Internal error while processing ordering logic", ""),
    INTERNAL_AUTHORING_ERROR("IE5004", "Internal error while processing authoring logic", ""),
    /**
     * The EV codes are scattered: EV6001 sits among the VE validation entries, and EV6003 and
     * EV6004 appear after VE243, so a new EV code has to be checked against all of them, not only
     * this neighbour.
     */
    UNEXPECTED_SYSTEM_EXCEPTION("EV6002", "Unknown error", ""),
    /**
     * Unlike the other entries in this group, its friendly message is filled in; it repeats the
     * description word for word, so getErrorDescription and getFriendlyMessage return the same
     * text.
     */
    MEDIA_TYPE_NOT_ACCEPTABLE("IE4061", "Accept header unknown or not acceptable.", "Accept header unknown or not acceptable."),

    // Validation invalid values
    INVALID_PAYLOAD("VE001", "Payload is not valid", ""),
    /**
     * MISSING_PARAM (VE025) and MISSING_FIELD_BAD_REQUEST (MF400) describe similar conditions but
     * are separate constants with separate codes; a lookup of VE002 returns only this one.
     */
    MISSING_FIELD("VE002", "There is a missing field in the request", ""),
    MISSING_HEADER("VE003", "There is a missing header", ""),
    INVALID_CUSTOMER_ID("VE004", "The customer id is not valid", ""),
    INVALID_DEVICE_ID("VE005", "The device id is not valid", ""),
    INVALID_GIFT_CARD_ID("VE006", "The gift card id is not valid", ""),
    /**
     * A different entry, INVALID_TOKEN, carries SE4007 for a token that is not valid; the two
     * share the digits 007 but not the prefix, so getFromCode never confuses them.
     */
    INVALID_ACCESS_TOKEN("VE007", "The access token is not valid", ""),
    INVALID_REFRESH_TOKEN("VE008", "The refresh token is not valid", ""),
    INVALID_USERNAME("VE009", "The username is not valid", ""),
    INVALID_QUESTION_TOKEN("VE010", "The question token is not valid", ""),
    INVALID_SECURITY_ANSWER("VE011", "The security answer is not valid", ""),
    INVALID_EMAIL("VE012", "The email is not valid", ""),
    INVALID_CONTEXT_PARAM("VE013", "The context param is not valid", ""),
    /**
     * Its description is word for word the same as FAVORITE_ITEM_NOT_FOUND's, so code that
     * branches on description text cannot tell the two apart; only VE014 and FMI404 differ.
     */
    INVALID_FAVORITE_ID("VE014", "The favorite id is not valid", ""),
    INVALID_LOCATION_ID("VE015", "The location id is not valid", ""),
    INVALID_DEAL_ID("VE016", "The deal id is not valid", ""),
    INVALID_DEAL_NUMBER("VE017", "The deal number is not valid", ""),
    INVALID_PROMOTION_ID("VE018", "The promotion id is not valid", ""),
    INVALID_PROMOTION_NUMBER("VE019", "The promotion number is not valid", ""),
    INVALID_GC_NUMBER("VE020", "The gift card number is not valid", ""),
    INVALID_GC_PIN("VE021", "The gift card PIN is not valid", ""),
    INVALID_REWARD_ID("VE022", "The reward id is not valid", ""),
    INVALID_TRAN_PURCHASE_ID("VE023", "The transaction purchase id is not valid", ""),
    INVALID_ARTICLE_UPC("VE024", "The article upc is not valid", ""),

    // MISSING PARAMS
    MISSING_PARAM("VE025", "There is a missing parameter in the request", ""),
    INVALID_ACCOUNT_ID("VE026", "The account id is not valid", ""),
    INVALID_FIRST_NAME("VE027", "The firstname is not valid", ""),
    INVALID_LAST_NAME("VE028", "The lastname is not valid", ""),
    INVALID_PREFERENCES("VE029", "The preferences are not valid", ""),
    INVALID_PASSWORD("VE030", "The password is not valid", ""),
    INVALID_SECURITY_QUESTIONS("VE031", "The security questions are not valid", ""),

    INVALID_GC_LIST("VE032", "The giftcard list is not valid", ""),

    INVALID_FAVORITE_TYPE("VE033", "The favorite type is not valid", ""),
    INVALID_CUSTOMER_STATUS("VE034", "The customer status is not valid", ""),
    INVALID_RELOAD_PROFILE_STATUS("VE035", "The reload profile status is not valid", ""),
    INVALID_PAGESIZE_OUT_OF_BOUNDS("VE036", "The page size is not valid", ""),
    INVALID_PAGE_NUMBER("VE037", "The page number is not valid", ""),
    INVALID_MESSAGES("VE038", "The messages are not valid", ""),
    VALIDATE_SECURITY_ANSWER_FAILURE("VE039", "The answer could not be validated", ""),
    INVALID_DOB("VE040", "The date of birth is not valid", ""),
    INVALID_GENDER("VE041", "The gender is not valid", ""),
    INVALID_CATEGORY_ID("VE042", "The category id is not valid", ""),

    /**
     * No constant carries VE043, so getFromCode("VE043") scans every constant and returns null.
     * The VE sequence has other such gaps, for example VE054, VE063, VE065, VE164 and VE227 to
     * VE230, so numbers should not be assumed contiguous.
     */
    INVALID_IMAGE_CONTENT("VE044", "The image content is not valid", ""),
    INVALID_MENUITEM("VE045", "The menu item has validation errors", ""),


    /**
     * Listed among VE entries but coded EV6001; position in the enum affects only the order
     * getFromCode scans in, which matters only if two constants ever carry the same code.
     */
    ACCOUNT_ALREADY_VERIFIED("EV6001", "Already Verified, Try Login", ""),
    INVALID_LAST_UPDATED_DATE_FORMAT("VE046", "The last updated date value format is not valid", ""),
    INVALID_AUTOSAVE_ID("VE047", "The auto save id is not valid", ""),
    INVALID_USER_ID("VE048", "The user id is not valid", ""),
    INVALID_MODIFIER_GROUP_ID("VE049", "The modifier group id is not valid", ""),
    INVALID_CONDIMENTGROUP_ID("VE050", "The condiment group id is not valid", ""),
    INVALID_CONDIMENT_ID("VE051", "The condiment id is not valid", ""),
    INVALID_FAVORITE_ITEM_ID("VE052", "The favorite item id is not valid", ""),
    INVALID_MENU_ITEM_ID("VE053", "The menu item id is not valid", ""),
    /**
     * Separate from INVALID_CUSTOMER_ID (VE004): its description limits it to a customer id that
     * is not valid for orders, and the jump from VE053 to VE055 leaves VE054 unmatched.
     */
    INVALID_CUSTOMER_ID_FOR_ORDER("VE055", "The customer id is not valid for orders", ""),

    INVALID_ORDER_MENU_ITEM_DETAIL_ID("VE056", "The order menu item detail id is not valid", ""),
    INVALID_ORDER_FOR_ORDER_MENU_ITEM_ID("VE057", "The order id is not valid for order menu item", ""),
    INVALID_ORDER_MENU_ITEM_ID("VE058", "The order menu item id is not valid", ""),
    INVALID_ORDER_ID("VE059", "The order id is not valid", ""),

    INVALID_CONDIMENT_GROUP_ITEM_STATUS("VE060", "The condiment group item status was not valid", ""),
    INVALID_MENU_ID("VE061", "The menu id is not valid", ""),

    CONDIMENT_ID_MISMATCH("VE062", "The condiment id does not match with the condiment that was assigned before", ""),

    INVALID_PRICE_VALUE("VE064", "The price value is not valid", ""),
    /**
     * Although placed between VE064 and VE066, this entry carries IMG404, which is why VE065
     * matches nothing; looking it up requires the string "IMG404".
     */
    INVALID_IMAGE_VALUE("IMG404","The image id is not valid",""),
    INVALID_IMAGE_GROUP_VALUE("VE066", "The image group id is not valid", ""),

    INVALID_IMAGE("VE067", "The image is mandatory", ""),
    INVALID_IMAGE_ID("VE068", "The provided image id is not valid", ""),
    /**
     * Here the friendly message differs from the description, as it does for many later entries,
     * so the two getters return different texts for one code: VE069 yields "The category should
     * either have sub categories or menu items" from getErrorDescription and "Found category
     * without sub category or menu items" from getFriendlyMessage.
     */
    INVALID_CATEGORY_PAYLOAD("VE069", "The category should either have sub categories or menu items", "Found category without sub category or menu items"),
    INVALID_PARENT_CATEGORY_ID("VE070", "The parent category id is mandatory", ""),

    INVALID_DATE_FORMAT("VE071", "The provided date format is not valid.", "Provided date is not valid."),
    INVALID_STORE_DATE_AVAILABILITY("VE072", "A menu is already assigned to this store for given date range.", "Store has a menu assigned for given date"),
    INVALID_STORE_MENU_MAPPING("VE073", "The given menu is already assigned to given store.", "Menu already assigned to store"),
    INVALID_MANDATORY_STORE_ID("VE074", "The store id is mandatory.", ""),
    INVALID_MANDATORY_MENU_ID("VE075", "The menu id is mandatory.", ""),
    INVALID_MANDATORY_FROM_DATE("VE076", "The from date is mandatory.", ""),
    INVALID_STORE_STATUS("VE077", "The menu store mapping status is mandatory.", ""),
    INVALID_STORE_ID("VE080", "store id is not valid", ""),
    INVALID_TO_DATE("VE082", "'To date' cannot be before 'from date' or before 'now date'.", ""),

    /**
     * Condiment group item status has three independent entries: VE060 for a status that was not
     * valid, this VE083 for a missing one and VE090 for an invalid one; each has its own code and
     * text.
     */
    INVALID_MANDATORY_CGI_STATUS("VE083", "The condiment group item status is mandatory.", ""),
    INVALID_MENU_DESCRIPTION("VE085", "The description for menu is mandatory", "Please provide description for the menu"),
    INVALID_EMPTY_CATEGORIES("VE086", "The categories for menu cannot be empty", "No categories found: Menu must have categories"),
    INVALID_DISPLAY_NAME("VE087", "The display name is mandatory", "Please Provide a display name"),
    INVALID_DISPLAY_ORDER("VE088", "The display order is mandatory.", "Please Provide a display order"),

    INVALID_SEARCH_PHRASE("VE089", "The search phrase is mandatory.", ""),
    INVALID_CGI_STATUS("VE090", "The condiment group item status is invalid.", ""),
    INVALID_CUSTOMER_FAVORITE_ITEM("VE091", "The customer and favorite item mapping is invalid.", ""),
    /**
     * Despite the INVALID_ name, its description reports that the customer order bag already
     * exists, so the text returned concerns a duplicate rather than a malformed value.
     */
    INVALID_CUSTOMER_ORDER_BAG("VE092", "The customer order bag already exists.", ""),

    INVALID_DUPLICATE_MENU_ITEM("VE094", "Menu category cannot have same menu item more than once.", "Category with duplicate menu item found"),
    INVALID_DUPLICATE_FAVORITE_ITEM("VE095", "Customer cannot have duplicate favorite item.", ""),
    INVALID_DUPLICATE_CONDIMENT_IN_ORDER("VE096", "Duplicate condiment assign to same order menu item.", ""),
    /**
     * The description fixes the boundary: a quantity of 0 or below, such as 0 or -3, is the case
     * it reports; a quantity of 1 lies outside it.
     */
    INVALID_MENUITEM_QUANTITY_VALUE("VE097", "Order menu item quantity cannot be zero or less.", ""),
    INVALID_CATEGORY_MENU_MAPPING("VE098", "The given category does not belong to given menu.", "One of the categories do not belong to the menu"),
    INVALID_DUPLICATE_CG_CONDIMENT("VE099", "The condiment group cannot have duplicate condiments.", "Duplicate condiment(s) found in the condiment group"),
    INVALID_DUPLICATE_MG_CONDIMENT("VE100", "The modifier group cannot have duplicate condiments.", "Duplicate modifier(s) found in the modifier group"),

    INVALID_ACTION_ID("VE101", "The action id is not valid", ""),
    INVALID_ENTITY_TYPE_ID("VE102", "The entity type id is not valid", ""),

    INVALID_CONDIMENT_FOR_RECIPE_DETAIL("VE105", "The condiment does not match with the original condiment of the menu item recipe detail.", ""),
    DUPLICATE_RECIPE_CONDIMENT("VE106", "The condiment is already present in the recipe", ""),
    DUPLICATE_CS_CONDIMENT("VE107", "The condiment is already present in the condiment set", ""),

    INVALID_ORDER_MENU_ITEM_DETAIL_STATUS("VE108", "The order menu item detail status is not valid", ""),
    INVALID_ORDER_MENU_ITEM_STATUS("VE109", "The order menu item status is not valid", ""),

    // RULES
    INVALID_MODIFIER_BUSINESS_RULE("VE110", "The modifier business rule is invalid for the specified menu item.", "The modifier business rule is invalid for the specified menu item"),
    INVALID_CONDIMENT_FOR_BUSINESS_RULE_DETAIL("VE111", "The condiment does not match with the original condiment of the modifier business rule detail.", "Condiment does not match with the original condiment of the modifier business rule detail"),
    DUPLICATE_BUSINESS_RULE_CONDIMENT("VE112", "The condiment is already present in the business rule", "Duplicate condiment found in the business rule"),

    /**
     * Its description is identical to INVALID_USER_ID's (VE048), so the text alone does not show
     * which of the two entries was raised; only VE113 tells them apart.
     */
    USER_ID_AUTHENTICATION_FAILURE("VE113", "The user id is not valid", ""),
    INVALID_USER_GRANT("VE114", "The user have insufficient grant", ""),

    INVALID_ENTITY_ID("VE115", "The entity id is not valid", "Provided entity id is not valid"),
    /**
     * Store numbers have their own entry here, distinct from INVALID_STORE_ID (VE080) and from
     * INVALID_RETAIL_ITEMS_STORE_NUMBER (VE159), whose friendly message names the field
     * storeNumber.
     */
    INVALID_STORE_NUMBER("VE116", "The store number is not valid.", ""),
    INVALID_CONDIMENT_FOR_BUSINESS_RULE_MG("VE117", "At least one condiment of the business rules, does not belong to the specified modifier groups.", "At least one condiment of the business rules, does not belong to the specified modifier groups."),
    INVALID_DUPLICATE_CONDIMENT_IN_FAVORITE("VE118", "Duplicate condiment assign to same favorite menu item.", ""),
    INVALID_MANDATORY_STORE_LIST("VE119", "The list of stores is mandatory.", "Add valid store number"),

    INVALID_PREVIEW_CODE("VE120", "The preview code is not valid", ""),

    INVALID_CONDIMENT_ID_FOR_RULE("VE121", "The condiment id is not valid for the condiment rule", "The condiment id is not valid for the condiment rule"),
    INVALID_CONDIMENT_ID_FOR_RULE_DETAIL("VE122", "The condiment id is not valid for the condiment rule detail", "The condiment id is not valid for the condiment rule detail"),
    DUPLICATE_CONDIMENT_FOR_RULE("VE123", "The condiment id is already present in the rule", "Duplicate condiment found in the condiment rule"),
    INVALID_CONDIMENT_RULE_STATUS("VE124", "The condiment rule status is invalid", "Invalid condiment rule status"),
    INVALID_CONDIMENT_RULE_DETAIL_STATUS("VE125", "The condiment rule detail status is invalid", "Invalid condiment rule detail status"),

    /**
     * VE126 reports a cap on menu item favourites; the gift card counterpart, GC_MAX_LINKED, is
     * GE009, so the two limits are reported under different codes.
     */
    MENU_FAVS_MAX_REACHED("VE126", "Maximum number of menu item favs reached", ""),

    INVALID_CONDIMENT_ID_FOR_CHOICE_TYPE("VE127", "The condiment id is not valid for the choice type", "Invalid condiment for the choice type"),
    DUPLICATE_CONDIMENT_FOR_CHOICE_TYPES("VE128", "The condiment id is already present in the choice type", "Duplicate condiment found in choice type"),
    INVALID_CHOICE_TYPE_STATUS("VE129", "The status provided is not valid for the choice type", "Invalid choice type found"),
    INVALID_CONDIMENT_TYPE_FOR_CHOICE_TYPE("VE130", "The condiment type of the choice type is invalid", "Invalid condiment type for choice type found: Condiments of the same type are allowed for the choice types"),
    INVALID_MODIFIER_GROUP_NO_ITEMS("VE131", "The modifier group does not have modifier items", "No modifiers found in the modifier group"),
    /**
     * VE132 and VE133 are a matched pair: this one covers an item marked toastable whose toastable
     * items or rules are absent or more than expected, the next covers an item marked not
     * toastable that still contains toastable items.
     */
    INVALID_TOASTABLE_MENU_ITEM("VE132", "The menu item was marked as toastable but either doesnt have toastable items/rules or has more toastable items than expected", "Unexpected tostable items/rules found"),
    INVALID_NOT_TOASTABLE_MENU_ITEM("VE133", "The menu item was marked as not toastable but has some toastable items inside the condiment sets or business rules", "Tostable item found in condiment set or business rules"),
    INVALID_CONDIMENT_SET_ITEMS_NO_RETAIL_ITEM("VE134", "The menu item has some condiment set items that do not have a valid retail item id", "Invalid Retail Item Id found for a condiment(s)"),
    /**
     * Together with INVALID_TO_DATE (VE082) this sets the date rules in the descriptions: from
     * must not be before now, to must not be before from or before now. With from set to tomorrow
     * and to set to today, the to date breaks VE082 while the from date passes this check.
     */
    INVALID_FROM_DATE("VE135", "'From date' cannot be before 'now date'.", ""),
    /**
     * VE136 and VE137 report the minimum and maximum condiment set rules separately, so a caller
     * can say which bound an order menu item missed.
     */
    INVALID_CONDIMENT_SET_MIN("VE136", "Invalid Order Menu Item, the condiment set minimum value rule was not met", ""),
    INVALID_CONDIMENT_SET_MAX("VE137", "Invalid Order Menu Item, the condiment set maximum value rule was not met", ""),
    INVALID_ORDER_MENU_ITEM_DETAILS_FOR_CS("VE138", "Invalid Order Menu Item, the menu item details are not valid for the condiment set", ""),
    INVALID_ORDER_MENU_ITEM_MG("VE139", "Invalid Order Menu Item, the modifier groups rules were not met", ""),
    MENU_ITEM_LOCKED("VE140", "The menu item is locked", ""),
    CONDIMENT_GROUP_ITEM_VALIDATION_ISSUE("VE141", "The condiment group item did not pass the validations", ""),
    INVALID_BAND_RANGE("VE142", "Band range not valid", ""),
    INVALID_NUMBER_OF_BANDS("VE143", "There are either not enough, or too many bands.", ""),

    INVALID_FILE("VE144", "The file is not valid or it doesn't have the appropiate permissions.", ""),
    /**
     * Its description is the same text as INVALID_FILE's, so a consumer that reads only the
     * description sees one message for VE144 and VE145; the code is the only thing that
     * distinguishes them.
     */
    INVALID_ROW_NUMBER("VE145", "The file is not valid or it doesn't have the appropiate permissions.", ""),

    /**
     * VE146 and VE147 both state that a modifier condiment set must have a value of 1, the first
     * for the minimum items value and the second for the maximum.
     */
    INVALID_CONDIMENT_SET_MODIFIER_MIN("VE146", "Invalid Modifier Condiment Set, the condiment set min items value for modifier condiment sets has to be 1", "Invalid Modifier condiment set min found, required to have atleast 1 min"),
    INVALID_CONDIMENT_SET_MODIFIER_MAX("VE147", "Invalid Modifier Condiment Set, the condiment set max items value for modifier condiment sets has to be 1", "Invalid Modifier condiment set min found, required to have atleast 1 max"),
    INVALID_BUSINESS_RULE_CONDIMENT("VE148", "Invalid Business Rule Detail, the condiment is not a modifier member", "Invalid Business rule - condiment not a modifer member"),

    INVALID_BUSINESS_RULE_CONDIMENT_FOR_CONDIMENT_SETS("VE149", "The condiment of the business rule does not belong to any of the specified condiment sets.", "Condiment of the business rule does not belong to any of the specified condiment sets"),

    INVALID_CONDIMENT_FOR_CONDIMENT_SET("VE150", "The condiment of the condiment set does not belong to the specified condiment group.", "Condiment of the condiment set does not belong to the specified condiment group"),

    /**
     * VE151 and VE152 differ in what was expected: this one for a rule count that does not match
     * the required number, the next for any rules at all when none were expected.
     */
    INVALID_BUSINESS_RULES_SIZE("VE151", "Invalid business rule size, the number of rules provided does not match the number required", "Invalid business rule size found"),

    INVALID_BUSINESS_RULES_NO_RULES_EXPECTED("VE152","No business rules were expected", "No business rules were expected"),

    /**
     * From here to VE162 the friendly messages quote payload field names verbatim, such as
     * retailItemModifiedId and effectiveDate; they are plain strings, so renaming a field
     * elsewhere leaves them unchanged until edited here.
     */
    INVALID_RETAIL_ITEM_MODIFIED_ID("VE153", "Invalid retail item modified id ", "The value for field retailItemModifiedId is not valid"),

    INVALID_RETAIL_ITEM_NAME("VE154", "Invalid retail item name ", "The value for field name is not valid"),

    INVALID_RETAIL_ITEM_PLU("VE155", "Invalid  retail item plu","The value for field plu is not valid"),

    INVALID_RETAIL_ITEM_FIRST_MODIFIER_NAME("VE156", "Invalid retail item first modifier name is not valid","The value for field firstModifierName is not valid"),

    INVALID_RETAIL_ITEM_SECOND_MODIFIED_NAME("VE157", "Invalid retail item second modifier name is not valid ","The value for field secondModifierName is not valid"),

    INVALID_RETAIL_ITEMS("VE158", "Invalid retail items ", "The value for field retailItems is not valid"),

    INVALID_RETAIL_ITEMS_STORE_NUMBER("VE159", "Invalid store number", "The value for field storeNumber is not valid"),

    INVALID_RETAIL_ITEM_PRICE("VE160", "Invalid price", "The value for field price is not valid"),

    INVALID_RETAIL_ITEM_EFFECTIVE_DATE("VE161", "Invalid effective", "The value for field effectiveDate is not valid"),

    INVALID_RETAIL_ITEM_EFFECTIVE_DATE_FORMAT("VE162", "Invalid effective date format", "The value format for field effectiveDate is not valid"),

    INVALID_RETAIL_ITEM_LOCKUNLOCK_TIME_STAMPS_NOT_PROVIDED("VE163", "Invalid lock time stamp and unlock time stamp", "Field lockTimestamp and/or unlockTimestamp are required"),

    /**
     * VE163 is followed directly by VE165, leaving VE164 unmatched by getFromCode; the lock and
     * unlock formats have separate codes so each timestamp can be reported on its own.
     */
    INVALID_RETAIL_ITEM_LOCK_TIME_STAMP_FORMAT("VE165", "Invalid lock time stamp format", "The value format for field lockTimestamp is not valid"),

    INVALID_RETAIL_ITEM_UNLOCK_TIME_STAMP_FORMAT("VE166", "Invalid unlock time stamp format", "The value format for field unlockTimestamp is not valid"),

    /**
     * Display rule problems span VE167 to VE170 here and VE208 further down, so a search by range
     * alone would miss the indicator entry.
     */
    INVALID_DISPLAY_RULE_STATUS("VE167", "Invalid display rule status", "Invalid display rule status"),
    DUPLICATE_CONDIMENT_FOR_DISPLAY_RULES("VE168", "The condiment id is already present in the display rules", "Duplicate condiment found in the display rules"),
    INVALID_CONDIMENT_ID_FOR_DISPLAY_RULE("VE169", "The condiment id is not valid for the display rule", "Invalid condiment id found for display rule"),
    INVALID_CONDIMENT_TYPE_FOR_DISPLAY_RULE("VE170", "The condiment type of the display rule is invalid", "Invalid condiment type of the display rule"),
    PROMOTION_TYPE_ERROR("VE171", "The promotion entity was not of the type expected", ""),

    /**
     * From here to VE181 the descriptions report a dependency that blocks a delete or update, and
     * several say what to delete first; the friendly message mostly repeats the description.
     */
    MODIFIER_BUSINESS_RULE_DETAILS_FOUND("VE172", "Modifier business rule details were found for this condiment. Delete them first", "Condiment found in modifier business rules"),
    CONDIMENT_SET_ITEMS_FOUND("VE173","Condiment Set Items were found for this condiment. Delete them first","Condiment Set Items were found for this condiment. Delete them first"),
    INVALID_CONDIMENT_FOR_MODIFIER_MEMBER("VE174", "There are condiments that are not modifier member.", "There are condiments that are not modifier member."),
    INVALID_MODIFIER_GROUP_DELETE("VE175", "The modifier group can not be deleted because it has associated menu items.", "The modifier group can not be deleted because it has associated menu items."),
    INVALID_CONDIMENT_GROUP_DELETE("VE176", "The condiment group can not be deleted because it has associated menu items.", "The condiment group can not be deleted because it has associated menu items."),
    INVALID_MODIFIER_GROUP_UPDATE("VE177", "The modifier group item can not be deleted because it is used in associated menu items.", "The modifier group item can not be deleted because it is used in associated menu items."),
    INVALID_CONDIMENT_GROUP_UPDATE("VE178", "The condiment group item can not be deleted because it is used in associated menu items.", "The condiment group item can not be deleted because it is used in associated menu items."),
    /**
     * VE179 covers read-only entities for both update and delete, so one code answers both
     * operations.
     */
    INVALID_ENTITY_CHANGE("VE179", "The entity can not be updated or deleted because it is read only.", "Cannot update/delete read-only entity"),
    INVALID_BUSINESS_RULES_TO_PROMOTE("VE180", "Menu Item can not be promoted because there are some invalid business rules.", "Menu Item can not be promoted because there are some invalid business rules."),
    CONDIMENT_GROUP_ITEMS_FOUND("VE181", "Condiment Groups with items were found for this condiment. Delete them first", "Condiment Groups with items were found for this condiment. Delete them first"),
    INVALID_ORDER_CONFIRMATION_STATUS("VE182", "Invalid order confirmation status", "Invalid order confirmation status"),
    /**
     * VE183 to VE186 and VE224 concern push notifications: a missing active device, a device type
     * or push token that is not valid, and unsupported device types or notifications.
     */
    CUSTOMER_WITHOUT_ACTIVE_DEVICE("VE183", "Customer does not have an active device for notifications.", ""),
    INVALID_CUSTOMER_DEVICE_TYPE("VE184", "Customer does not have a valid device type for notifications.", ""),
    INVALID_CUSTOMER_DEVICE_PUSH_TOKEN("VE185", "Customer does not have a valid device push token for notifications.", ""),
    UNSUPPORTED_PUSH_NOTIFICATION_DEVICE("VE186", "The device type is not supported for push notifications.", ""),
    UNAVAILABLE_ORDER_MENU_ITEM_PRICE("VE187", "The price for the order menu item is not available", ""),
    UNAVAILABLE_ORDER_MENU_ITEM_DETAIL_PRICE("VE188", "The price for the order menu item detail is not available", ""),
    INVALID_CROSS_SELL_MENU_ITEM_ID("VE189","The cross sell menu item id is not valid","The cross sell menu item id is not valid"),

    INVALID_CROSS_SELL_MENU_ITEM_STATUS("VE190","The cross sell menu item status is not valid","The cross sell menu item status is not valid"),
    DUPLICATE_CROSS_SELL_MENU_ITEM_ID("VE191","Duplicate crossSellMenuItemId", "Duplicate cross sell menu item"),
    INVALID_RETAIL_ITEM_ID("VE192","invalid retail item id", ""),
    /**
     * VE193 and VE194 split one rule from the descriptions: a menu item has exactly one of retail
     * item or business rules. An item with a retail item and two rules matches VE193; an item with
     * neither matches VE194.
     */
    MENU_ITEM_ISSUE_RETAIL_ITEM_AND_RULES_BOTH_PRESENT("VE193","Retail item and business rules can not both be present in the menu item", ""),
    MENU_ITEM_ISSUE_RETAIL_ITEM_AND_RULES_NOT_PRESENT("VE194","One of retail item or business rules have to be present in the menu item", ""),
    MENU_ITEM_ISSUE_RETAIL_ITEM_WITH_TOASTING("VE195","The retail item of the menu item can not be provided if the menu item is toastable", ""),
    INVALID_RETAIL_ITEM_TO_PROMOTE("VE196","Menu Item can not be promoted because the retail item is invalid.","Menu Item can not be promoted because the retail item is invalid."),
    MENU_ITEM_ISSUE_RETAIL_ITEM_AND_MODIFIER_SETS("VE197","Menu Item can not have modifiers when only one retail item is provided.", "Menu Item can not have modifiers when only one retail item is provided."),
    /**
     * VE198 and VE199 are the two sides of one pairing: condiment sets with no condiment group
     * give VE198, a condiment group with no condiment sets gives VE199.
     */
    INVALID_MENU_ITEM_WITH_CONDIMENT_SETS_AND_NO_GROUP("VE198", "Menu Item can not have condiment sets if the condiment group was not provided.", "Menu Item can not have condiment sets if the condiment group was not provided."),
    INVALID_MENU_ITEM_WITH_GROUP_NO_CONDIMENT_SETS("VE199", "Menu Item with condiment group has to have condiment sets.", "Menu Item with condiment group has to have condiment sets."),
    INVALID_MENU_ITEM_CONDIMENT_SET("VE200","Condiment set does not belong to menu item.",""),
    INVALID_CONDIMENT_TYPE_FOR_MODIFIER_GROUP_ITEM("VE201","The condiment type of the modifier group item is not equal","The condiment type of the modifier group item is not equal"),
    INVALID_TOASTING_TYPE("VE202", "The toasting type is not valid", ""),
    UNSUPPORTED_ENCODING("VE203", "Unsupported encoding found.", ""),
    INVALID_CONDIMENT_SET_WITH_NO_ACTIVE_SET_ITEMS("VE204", "Invalid Condiment Set, it has no active condiment set items", "A condiment set has no active condiment set items"),
    INVALID_CONDIMENT_TYPE_FOR_CONDIMENT_SET("VE205", "The condiment set has no valid condiment type", "Please check the condiment sets, there are condiment sets with invalid condiment types, maybe all set items are archived"),
    /**
     * VE206 and VE207 share one description, and only the friendly message says whether more or
     * fewer modifier groups were expected, so callers showing the description lose that direction.
     */
    INVALID_NUMBER_OF_MODIFIER_GROUPS_MORE("VE206", "Invalid number of modifier groups provided", "Please check the modifier groups selected, we are expecting more modifier groups"),
    INVALID_NUMBER_OF_MODIFIER_GROUPS_LESS("VE207", "Invalid number of modifier groups provided", "Please check the modifier groups selected, we are expecting less modifier groups"),
    INVALID_DISPLAY_RULE_INDICATOR("VE208", "Invalid display rule indicator", "Invalid display rule indicator"),
    /**
     * ORDER_EMPTY_USER_ACTION (OAE010) covers an order emptied by unavailable menu items; this
     * VE209 entry states only that the order may not be empty.
     */
    ORDER_EMPTY("VE209", "The order can not be empty", "The order can not be empty"),
    FAVORITE_ITEM_NAME_ALREADY_EXISTS("VE210", "The favorite item name already exists", "The favorite item name already exists"),
    CONDIMENT_RETAIL_ITEM_AND_RULES_NOT_PRESENT("VE211", "One of retail item or condiment rules have to be present in the condiment", "One of retail item or condiment rules have to be present in the condiment"),

    MENU_ITEM_NOT_CUSTOMIZABLE("VE212","The menu item cannot be customizable without condiment sets","The menu item cannot be customizable without condiment sets"),
    MENU_BATCH_SERVICE_PROMOTION_ERROR("VE213","An error occurred while running the promotion batch service","An error occurred while promoting the menus"),

    /**
     * VE214 to VE216 state the threshold list rules: isDefault and customizedThresholdValue may
     * not repeat, and at least one default must exist. A list with two defaults gives VE214; a
     * list with none gives VE216.
     */
    DUPLICATE_IS_DEFAULT_IN_THRESHOLDS("VE214", "Invalid duplicate field: isDefault", "Invalid duplicate field: isDefault"),
    DUPLICATE_VALUE_IN_THRESHOLDS("VE215", "Invalid duplicate field: customizedThresholdValue", "Invalid duplicate field: customizedThresholdValue"),
    NO_DEFAULT_IN_THRESHOLDS("VE216", "There must be at least one default threshold", "There must be at least one default threshold"),


    INVALID_RELOAD_TAKE_OVER_SCREEN_OPTION("VE217", "Invalid reload take over screen option", ""),
    INVALID_GIFTCARD_SORT_ORDER("VE218", "Invalid giftcard sort order", ""),
    INVALID_GIFTCARD_QUANTITY("VE219", "Invalid giftcard quantity", ""),
    DUPLICATE_GIFTCARD_SORT_ORDER("VE220", "Duplicate Giftcard sort order", ""),
    DUPLICATE_GIFTCARD_ID("VE221", "Duplicate Giftcard ID", ""),

    /**
     * VE222 and VE223 block removal of a customized threshold, the first when it is the default,
     * the second when active gift cards use it.
     */
    CANNOT_DELETE_DEFAULT_CUSTOM_THRESHOLD("VE222", "Cannot delete a default customized threshold", "Cannot delete a default customized threshold"),
    CUSTOM_THRESHOLD_USED_BY_GIFTCARDS("VE223", "Customized threshold currently used by active Giftcards", "Customized threshold currently used by active Giftcards"),
    UNSUPPORTED_PUSH_NOTIFICATION("VE224","Unsupported push notification.",""),
    UNEXPECTED_ERROR_WITH_CHANGE_PASSWORD("VE225","Unexpected error with change password",""),
    RESET_PASSWORD_TOKEN_EXPIRED("VE226","Password reset token expired","Password reset token expired"),

    /**
     * VE231 follows VE226 directly, so VE227 to VE230 resolve to null through getFromCode.
     */
    INVALID_RESET_PASSWORD_TOKEN("VE231","The reset password token is not valid","The reset password token is not valid."),
    /**
     * Order limits are split across VE232 to VE234 here and VE239 to VE240 below: submitted
     * orders, post-geofence orders within a time frame, line item quantity, unique items and
     * per-item quantity each get a code.
     */
    ORDER_LIMIT_TOTAL_NUMBER_OF_SUBMITTED_ORDERS_EXCEEDED("VE232", "The total number of submitted orders was exceeded.", "You have reached the maximum number of pending orders. To place a new order, please remove an order you have already placed."),
    ORDER_LIMIT_TOTAL_NUMBER_OF_POST_GEOFENCE_ORDERS_EXCEEDED("VE233", "The total number of post geofence orders within a time frame was exceeded.", ""),
    ORDER_LIMIT_ORDER_QUANTITY_EXCEEDED("VE234", "The total number of line items of an order was exceeded", "Quantity of items exceeds limit"),

    INVALID_EMAIL_VERIFICATION_CODE("VE235", "The email verification code is not valid", ""),
    INVALID_METHOD_ARGUMENT("VE236","Invalid Method Argument",""),

    INVALID_DEVICE_LIBRARY_IDENTIFIER("VE237", "The device library identifier is invalid",""),
    INVALID_PASSTYPE_IDENTIFIER("VE238", "The pass type identifier is invalid",""),
    ORDER_LIMIT_UNIQUE_ITEM_QUANTITY_EXCEEDED("VE239", "The total number of unique items of an order exceeded", "Number of items exceeds limit"),
    ORDER_LIMIT_EACH_ITEM_QUANTITY_EXCEEDED("VE240","Exceeded the allowed quantity of an item in the order", "Quantity of item exceeds limit"),
    SPECIAL_CHAR_NOT_ALLOWED("VE241", "Special character not allowed.", "Special character not allowed."),
    INVALID_SORT_COLUMN("VE242", "Invalid sort column",""),

    /**
     * VE243 reports that a forgot password flow is already under way, while VE226 and VE231 report
     * a reset token that has expired or is not valid.
     */
    FORGOT_PASSWORD_FLOW_ALREADY_STARTED("VE243", "There is an active link already","You have started another forgot password flow already"),

    /**
     * The remaining entries before the gift card block use EV, MF, MI and SRG prefixes rather than
     * VE, though they sit after VE243.
     */
    ACCOUNT_ACTIVATION_EXPIRED("EV6003", "Link Expired, Please register Again ", ""),
    CUSTOMER_DOB_EXISTS("EV6004", "Date of Birth already exists", ""),
    MISSING_FIELD_BAD_REQUEST("MF400","missing field","missing field"),
    DUPLICATE_MENU_ITEM_EXISTS("MI400","Duplicate menu item exists","Duplicate menu item exists"),
    SECURITY_ROLE_GRANT_NOT_FOUND("SRG400","The security role grant was not found.", "Security role not found."),

    // GIFT CARD ERRORS ==============================================-START
    GM_INACTIVE_CARD("GE001", "The gift card is inactive in ISL", "The gift card is inactive"),
    /**
     * GE001 and GE002 share the friendly message "The gift card is inactive"; only the description
     * and code show which of the two systems named in the descriptions reported it.
     */
    GM_INACTIVE_CARD_FD("GE002", "The gift card is inactive in FD", "The gift card is inactive"),
    GM_CLOSED_ACCOUNT("GE003", "The account is closed in FD", "The account is closed"),
    GM_LOCKED_ACCOUNT("GE004", "The account is locked in FD", "The account is locked"),
    /**
     * GE005, GE006 and GE007 share one friendly message, "Gift card number or pin invalid", so
     * text from getFriendlyMessage does not reveal whether the pin, the number or the pair failed;
     * the description and code do.
     */
    GM_INVALID_PIN("GE005", "The pin is not valid", "Gift card number or pin invalid"),
    GM_INVALID_GC_NUMBER_PIN_COMBINATION("GE006", "The card number and pin combination is not valid", "Gift card number or pin invalid"),
    GM_INVALID_GC_NUMBER("GE007", "The card number is not valid", "Gift card number or pin invalid"),
    GC_ALREADY_LINKED("GE008", "The giftcard is already linked", ""),
    GC_MAX_LINKED("GE009", "Maximum number of linked giftcards reached", ""),
    GC_ERROR_IN_ISL("GE010", "The gift card could not be retrieved in ISL", ""),
    /**
     * GE011 is the only entry in this block whose friendly message asks the reader to try again.
     */
    GC_BALANCE_ERROR("GE011", "The gift card balance could not be retrieved", "The gift card balance could not be retrieved, please try again."),
    GC_PREPAID_CARD_ERROR("GE012", "The prepaid card registration in first data failed", ""),
    GC_VIRTUAL_GIFTCARD_ERROR("GE013", "There was an error creating the virtual gift card", ""),
    GC_LINK_VIRTUAL_GIFTCARD_ERROR("GE014", "Virtual gift card not allowed in normal link process", ""),
    GC_DOES_NOT_BELONG_TO_CUSTOMER("GE015","The gift card does not belong to given customer.",""),

    // GIFT CARD ERRORS ==============================================-END

    // PASSBOOK ERRORS ==============================================-START
    PASSBOOK_GENERATION_ERROR("PBE001", "Error generating passbook file", ""),
    /**
     * The PBE codes run without gaps from PBE001 to PBE008 in this block, so the next free number
     * is PBE009.
     */
    PASSBOOK_AUTH_HEADER_ERROR("PBE002", "Invalid passbook authorization header", ""),
    PASSBOOK_TYPE_ID_ERROR("PBE003","Invalid passbook type id", ""),
    PASSBOOK_REGISTRATION_ERROR("PBE004","There was an error registering the passbook", ""),
    PASSBOOK_GET_UPDATABLE_PASSES_ERROR("PBE005","There was an error while trying to get the updatable passes", ""),
    PASSBOOK_REGISTRATION_NOT_FOUND_ERROR("PBE006","The passbook registration was not found", ""),
    PASSBOOK_REGISTRATION_DEVICE_NOT_FOUND_ERROR("PBE007","The passbook device was not found", ""),
    PASSBOOK_LATEST_VERSION_ERROR("PBE008","There was an error getting latest version of pass", ""),
    // PASSBOOK ERRORS ===============================================-END

    // Unauthorized messages
    UNAUTHORIZED("SE401", "Unauthorized", ""),

    // Reload messages
    FDR_CREDITCARD_EXP_DATE("RVE001", "Credit Card expiration date is not valid", "Credit Card expiration date is not valid"),
    /**
     * RVE002 to RVE010 state the reload value rules in their descriptions. Taken literally, a
     * threshold of 10 with no decimals matches RVE003, 10.5 matches RVE004, and an amount of 20.00
     * with a threshold of 25.00 matches RVE010 because the amount must be greater than the
     * threshold.
     */
    FDR_RELOAD_THRESHOLD_MANDATORY("RVE002", "Reload threshold is needed when auto reload", ""),
    FDR_RELOAD_THRESHOLD_DECIMALS("RVE003", "Reload threshold always needs to have decimals", "Reload threshold always needs to have decimals"),
    FDR_RELOAD_THRESHOLD_2_DECIMALS("RVE004", "Reload threshold always needs 2 decimals", "Reload threshold always needs 2 decimals"),
    FDR_RELOAD_THRESHOLD_NOTVALID("RVE005", "Reload threshold not valid", "Reload threshold not valid"),
    FDR_RELOAD_AMOUNT_DECIMALS("RVE006", "Reload amount always needs to have decimals", "Reload amount always needs to have decimals"),
    FDR_RELOAD_AMOUNT_2_DECIMALS("RVE007", "Reload amount always needs 2 decimals", "Reload amount always needs 2 decimals"),
    FDR_RELOAD_AMOUNT_NOTVALID("RVE008", "Reload amount not valid", "Reload amount not valid"),
    FDR_RELOAD_AMOUNT_NOT_IN_RANGE("RVE009", "Reload amount needs to be in the range of program properties", ""),
    FDR_RELOAD_AMOUNT_LOWER_THAN_THRESHOLD("RVE010", "Reload amount always needs to be greater than the reload threshold", "Reload amount always needs to be greater than the reload threshold"),
    FDR_CREDITCARD_INVALID_TYPE("RVE011", "Credit card type is invalid", ""),
    /**
     * RVE012 is the last code in this block; the RVE sequence continues with RVE000 and RVE013
     * inside the reload block next to RE001 to RE010 further down.
     */
    FDR_CREDITCARD_INVALID_POSTAL_CODE("RVE012", "The zip code is not valid", "The zip code is not valid"),

    // FAVORITES
    FAVORITE_ITEM_NOT_FOUND_FOR_CUSTOMER_ID("FI204", "favorite item not found for customer id",""),

    // Data conflict message
    CONFLICT("VE409", "There was a conflict with the entity provided", ""),

    /**
     * VE409 and VE410 sit far from the other VE codes, past the reload block, so scanning only the
     * main VE run would miss them when picking a free number.
     */
    USER_ALREADY_EXISTS("VE410", "The security username already exists in database.", "Username already taken."),

    // NOT FOUND ERRORS
    CUSTOMER_NOT_FOUND("CE404", "The customer was not found", ""),
    DEVICE_NOT_FOUND("DE404", "The device was not found", ""),
    DEVICE_TYPE_NOT_FOUND("DT404", "The device type was not found", ""),
    DEAL_NOT_FOUND("DA404", "The deal was not found", ""),
    ACCOUNT_NOT_FOUND("CA404", "The account was not found", ""),
    LOYALTY_TRANSACTION_NOT_FOUND("LT404", "The loyalty transaction was not found", ""),
    /**
     * The gift card not-found entry uses GE404, sharing the GE prefix with the gift card errors
     * above, while the reload not-found entry below uses GR404.
     */
    GC_NOT_FOUND("GE404", "The giftcard was not found", ""),

    GC_RELOAD_NOT_FOUND("GR404", "The giftcard reload was not found", ""),
    MESSAGE_NOT_FOUND("ME404", "The message was not found", ""),
    REASON_NOT_FOUND("RS404", "The reason was not found", ""),
    PUSH_TOKEN_NOT_FOUND("PT404", "The push token was not found", ""),
    REWARD_OFFER_NOT_FOUND("RO404", "The reward offer was not found", ""),
    QUESTION_TOKEN_NOT_FOUND("QT404", "The question token was not found", ""),
    POSTRANSACTION_NOT_FOUND("PO404", "The postransaction was not found", ""),
    /**
     * This is an ordinary entry; getFromCode does not return it for an unknown code but returns
     * null, so callers that want ER404 must choose it themselves.
     */
    ERROR_CODE_NOT_FOUND("ER404", "The error code was not found", ""),
    LOCATION_NOT_FOUND("LO404", "The location was not found", ""),
    CATEGORY_NOT_FOUND("CAT404", "The category was not found", ""),
    CONDIMENT_NOT_FOUND("COI404", "The codiment was not found", ""),
    CUSTOMER_ORDER_NOT_FOUND("CO404", "The order was not found", ""),
    MENU_NOT_FOUND("MN404", "The menu was not found", ""),
    /**
     * MU404 sits in the not-found block, but its description tells the reader to update the menu
     * of the given order rather than reporting a missing record.
     */
    MENU_UPDATE_ERROR("MU404", "please update menu of given order", ""),
    MENU_ITEM_NOT_FOUND("MEI404", "The menu item was not found", ""),
    MENU_IMAGE_NOT_FOUND("MIG404", "The menu image was not found", ""),
    IMAGE_GROUP_NOT_FOUND("ISGG404", "The menu images group was not found", ""),
    MENU_CROSS_SELL_IMAGE_NOT_FOUND("MCIG404", "The menu cross sell image was not found", ""),
    CONDIMENT_GROUP_NOT_FOUND("CG404", "The condiment group was not found", ""),
    CONDIMENT_GROUP_ITEM_NOT_FOUND("CGI404", "The condiment group item was not found", ""),
    CONDIMENT_SET_NOT_FOUND("CS404", "The condiment set was not found", ""),
    CONDIMENT_SET_ITEM_NOT_FOUND("CSI404", "The condiment set item was not found", ""),
    MENU_CATEGORY_ITEM_NOT_FOUND("MCI404", "the menu category item mapping was not found.", ""),

    AUTOSAVE_NOT_FOUND("AS404", "The auto save was not found.", ""),

    STORE_NOT_FOUND("ST404", "the store was not found.", ""),
    DEVICE_GROUP_NOT_FOUND("DG404","the device group was not found.",""),

    PROMOTION_NOT_FOUND("PE404", "The promotion was not found", ""),
    /**
     * FMI404 has a neighbour in FAVORITE_ITEM_NOT_FOUND_FOR_CUSTOMER_ID (FI204), whose description
     * ties the miss to a customer id.
     */
    FAVORITE_ITEM_NOT_FOUND("FMI404", "The favorite id is not valid", ""),

    CONDIMENT_NOT_PART_OF_MENUITEM("CM404", "condiment is not part of menuitem", ""),
    USER_NOT_FOUND("USR404", "The user was not found.", "The user was not found."),
    ENTITY_TYPE_NOT_FOUND("ENT404", "The entity type was not found.", ""),
    ACTION_TYPE_NOT_FOUND("ACT404", "The action type was not found.", ""),
    /**
     * Its description reads almost the same as CONDIMENT_NOT_FOUND's, so only the code CT404
     * distinguishes the two in logs or responses.
     */
    CONDIMENT_TYPE_NOT_FOUND("CT404","The condiment was not found.",""),
    CONDIMENT_IMAGE_NOT_FOUND("CIG404", "The condiment image was not found.", ""),
    MODIFIER_GROUP_NOT_FOUND("MFG404", "The modifier group was not found.", ""),
    MENU_ITEM_RECIPE_NOT_FOUND("MIR404", "The menu item recipe was not found.", ""),
    MENU_ITEM_RECIPE_DETAIL_NOT_FOUND("MIRD404", "The menu item recipe detail was not found.", ""),
    MODIFIER_BUSINESS_RULE_NOT_FOUND("MBR404", "The modifier business rule was not found.", ""),
    MODIFIER_BUSINESS_RULE_DETAIL_NOT_FOUND("MBRD404", "The modifier business rule detail was not found.", ""),
    MENU_STORE_MAPPING_NOT_FOUND("MSM404", "The menu store mapping was not found.", ""),
    RETAIL_ITEM_NOT_FOUND("RI404", "The retail item was not found.", ""),

    /**
     * COFR404, CR404 and CRD404 cover the condiment rule family: the condiment referenced by a
     * rule, the rule itself and its detail.
     */
    CONDIMENT_FOR_RULE_NOT_FOUND("COFR404", "The condiment for the condiment rule was not found", ""),
    CONDIMENT_RULE_NOT_FOUND("CR404","The condiment rule was not found.",""),
    CONDIMENT_RULE_DETAIL_NOT_FOUND("CRD404","The condiment rule detail was not found.",""),
    CHOICE_TYPE_NOT_FOUND("CHT404", "The choice type was not found.", ""),
    FRAUD_RISK_BAND_NOT_FOUND("FB404", "The fraud risk band was not found", ""),
    CUSTOMER_RISK_INFO_NOT_FOUND("CRI404", "The customer risk info was not found", ""),

    DISPLAY_RULE_NOT_FOUND("DR404","The display rule was not found.",""),

    CROSS_SELL_MENU_ITEM_NOT_FOUND("CSM404","The cross sell menu item was not found", ""),

    CUSTOMER_CORRESPONDENCE_NOT_FOUND("CC404", "The customer correspondence was not found", ""),
    APP_VERSION_NOT_FOUND("AV404", "The app version was not found", ""),
    CUSTOMIZED_THRESHOLD_VALUE_NOT_FOUND("CTH404", "The customized threshold value was not found", ""),
    CUSTOMER_RESET_TOKEN_NOT_FOUND("CRT404", "The customer reset token was not found", ""),

    // PING FEDERATE TRANSACTION ERRORS
    PF_BADRESPONSE_EXCEPTION("SE4000", "Ping federate bad response", ""),
    PF_INVALID_LOGIN_CUSTOMER_ACTIVE("SE4001", "Invalid login and customer status is active", ""),
    PF_INVALID_LOGIN_CUSTOMER_LOCKED("SE4002", "Invalid login and customer status is locked", ""),
    PF_INVALID_LOGIN_CUSTOMER_INACTIVE("SE4003", "Invalid login and customer status is inactive", ""),
    PF_INVALID_LOGIN_CUSTOMER_SUSPENDED("SE4004", "Invalid login and customer status is suspended", ""),
    PF_INVALID_LOGIN_CUSTOMER_ARCHIVED("SE4005", "Invalid login and customer status is archived", ""),
    PF_INVALID_LOGIN_CUSTOMER_NONE("SE4006", "Invalid login and customer status is unknown", ""),

    /**
     * SE4007 continues the SE4xxx numbering, which runs without gaps from SE4000 to SE4012, so the
     * next free number there is SE4013.
     */
    INVALID_TOKEN("SE4007", "The token was not valid", ""),

    FRAUDULENT_EMAIL_ADDRESS("SE4008", "The email might be fraudulent", ""),

    RELOAD_NOT_ALLOWED("SE4009", "The customer is not allowed to use reload because account might be fraudulent", "We\u2019re sorry! We are unable to process your reload request at this time. We hope to resolve this within 48 hours. In the meantime, please visit your favorite Cornerstop to reload your Gift Card or app at the register."),
    /**
     * Unlike SE4001 to SE4006, SE4010 carries a friendly message, and it names username and
     * password together without saying which was wrong.
     */
    PF_INVALID_LOGIN("SE4010", "Invalid user credentials.", "Invalid login. Username or password incorrect,"),

    /**
     * SE4011 covers no response at all, while SE4000 covers a bad response.
     */
    PF_NORESPONSE_EXCEPTION("SE4011", "Ping federate no response", ""),
    INVALID_DEVICE_OR_SESSION_ID("SE4012", "The device id or the session id were not provided", ""),



    // CUSTOMER TRANSACTION ERRORS
    FORBIDDEN_CUSTOMER("SE403", "The customer is not allowed to perform the operation", ""),
    // END CUSTOMER TRANSACTION ERRORS


    // FIRST DATA STORED VALUES ERRORS
    FDSVDOT_BADRESPONSE_EXCEPTION("SVDE001", "Bad response code from SVDOT", ""),
    /**
     * SVDE002 is the only entry in this block with a friendly message, and it repeats the
     * description.
     */
    FDSVDOT_NO_KEYS_GENERATED("SVDE002", "The key pair could not be generated", "The key pair could not be generated"),
    // END FIRST DATA STORED VALUES ERRORS


    // FIRST DATA RELOAD ERRORS
    FDR_NO_USERNAME("RVE000", "The customer can not perform this operation because it does not have FDC profile", ""),
    FDR_USERMESSAGE_EXCEPTION("RE001","Exception handled by the app to show a message to the user",""),
    FDR_BADRESPONSE_EXCEPTION("RE002","Exception handled by the app that indicates bad response from first data",""),
    FDR_XML_EXCEPTION("RE003","XML Exception with First Data Reload logic", ""),
    FDR_RELOAD_STATUS_ERROR("RE004","The reload status of the profile could not be retrieved",""),
    FDR_PROFILE_EXISTS("RE005","The reload profile already exists",""),
    /**
     * RE006's description says a retry is needed, and RE007 narrows RE005 to a profile that
     * already exists in ACTIVE status.
     */
    FDR_PROFILE_CREATION_FAILED("RE006","The reload profile creation failed, needs to retry","") ,
    FDR_PROFILE_EXISTS_ACTIVE("RE007","The reload profile already exists and it is in ACTIVE status","") ,
    FDR_MISSING_PROFILE_FIELDS("RE008","Some FDC profile fields are missing",""),
    FDR_EMAIL_ERROR("RE009","Email does not match customer email",""),
    FDR_RELOAD_ERROR("RE010","The request to perform a reload failed.",""),
    FDR_CREDITCARD_CVV_BILLING("RVE013", "Credit card CVV and billing information are required","Credit card CVV and billing information are required"),
    // END FIRST DATA RELOAD ERRORS

    // INTERNAL VALIDATION RULES
    IV_MENU_ITEM_VALIDATION_ERROR("IV001", "Menu item validation error", ""),
    /**
     * IV002 and IV003 share the description "Menu item unknown error", so only the code tells a
     * general menu item error from one where the item was not created.
     */
    IV_MENU_ITEM_ERROR("IV002", "Menu item unknown error", ""),
    IV_MENU_ITEM_NOT_CREATED("IV003", "Menu item unknown error", ""),
    /**
     * IV004 reports that the order could not be sent, IV005 that a response came back
     * unsuccessful; the two mark different stages of one exchange.
     */
    IV_ESB_REQUEST_FAILURE("IV004", "The order could not be sent to ESB", ""),
    IV_ESB_RESPONSE_FAILURE("IV005", "The ESB response was NOT successful", ""),

    ORDER_NOT_TRANSFORMED("OE001", "The order could not be transformed to be parsed", ""),
    /**
     * OE002 and OE003 separate a batch where none of the orders were processed from one where only
     * some failed, while OE005 covers a batch with nothing to process.
     */
    ORDERS_NOT_PROCESSED("OE002", "None of the orders could be processed", ""),
    ORDERS_SOME_NOT_PROCESSED("OE003", "Some of the orders could not be processed", ""),
    ORDER_UNKNOWN_ERROR("OE004", "There was an unknown error processing the order", ""),
    ORDERS_TO_PROCESS_NOT_FOUND("OE005", "There are no orders to process", ""),
    ORDER_SUBMISSION_REQUEST_MESSAGE_FAILURE("OE006", "There was an error while trying to create the order submission request message", ""),

    ORDER_AVAILABILITY_EXCEPTION("OAE000", "Menuitem(s) or Condiment(s) unavailable", ""),
    CONDIMENT_ITEM_NOT_AVAILABLE_IN_STORE("OAE001", "The condiment is not available at store", ""),
    /**
     * OAE002 and OAE006 have almost the same description, differing only in capitalisation, so
     * only the code shows which entry was raised.
     */
    MENU_FOR_STORE_NOT_AVAILABLE("OAE002", "Menu for the store is not available", ""),
    MENU_ITEM_NOT_AVAILABLE_FOR_MENU("OAE003", "The menu item id is not valid for menu", ""),
    ORDER_MENU_NOT_AVAILABLE("OAE004","The menu where the order was placed is no longer available for the store", ""),
    MENU_ITEM_NOT_AVAILABLE_FOR_GIVEN_DATE("OAE005","menu item not available for given date range",""),
    MENU_ITEM_NOT_AVAILABLE_FOR_STORE("OAE006","menu for the store is not available", ""),
    STORE_NO_MENU_AVAILABLE("OAE007", "The store does not have any menu available",""),
    NO_MENU_ITEMS_AVAILABLE("OAE008","All the menu items are unavailable",""),
    /**
     * Of OAE000 to OAE011 only OAE009 and OAE011 carry friendly messages; the rest pass an empty
     * string, which getFriendlyMessage returns as it is.
     */
    AVAILABILITY_ERROR_USER_ACTION("OAE009","The order contains unavailable items that need users action", "Your order contains unavailable items, please fix it before proceeding"),
    ORDER_EMPTY_USER_ACTION("OAE010","The order contains unavailable menu items that make the order be empty", ""),
    /**
     * STORE_ORDERING_NOT_AVAILABLE (MN503) at the end also reports a store unavailable for
     * ordering, with its own code and friendly message.
     */
    ORDER_STORE_NOT_AVAILABLE("OAE011","The store is currently not available for ordering", "Your order cannot be processed as the store is not available for mobile ordering at this time"),

    AMAZON_AWS_SERVICE_EXCEPTION("AWS001","Amazon AWS Service Exception",""),

    /**
     * SWE404, SWE4001 and SWE4002 cover the opt-in states: not opted in or program not active,
     * already opted in, and opt-out refused.
     */
    SWEEPSTAKES_NOT_FOUND("SWE404", "You have not opted in this sweepstakes program or the sweepstakes program is not active", "You have not opted in this sweepstakes program or the sweepstakes program is not active"),
    SWEEPSTAKES_ALREADY_OPTED_IN("SWE4001", "The user has already opted in this sweepstakes program", "The user has already opted in this sweepstakes program"),
    SWEEPSTAKES_CANNOT_OPT_OUT("SWE4002", "The user cannot opt out of this sweepstakes program", "The user cannot opt out of this sweepstakes program"),

    /**
     * The semicolon closes the constant list, which Java requires before the fields and methods
     * below; new constants must go before it.
     */
    STORE_ORDERING_NOT_AVAILABLE("MN503", "Store not available for ordering", "This store is currently unavailable for mobile ordering");

    /**
     * Set only by the second constructor or setErrorMsg; every constant above uses the first
     * constructor, so this is null until a setter runs.
     */
    private String errorMsg;
    /**
     * Like errorMsg, null for every listed constant until setSeverity is called.
     */
    private Severity severity;

	/**
	 * The key getFromCode matches on; it is not final, so setErrorCode can change which string
	 * finds this constant.
	 */
	private String errorCode;
    /**
     * Filled from the second argument of the first constructor and left null by the second.
     */
    private String errorDescription;
    /**
     * Filled from the third argument of the first constructor; many entries pass an empty string
     * here, so getFriendlyMessage returns "" rather than null for them.
     */
    private String friendlyMessage;

    /**
     * Used by every constant listed. Enum constructors are private whether or not the keyword is
     * written, so constants can only be created in the list above.
     */
    private ErrorMapping(String errorCode, String errorDescription, String friendlyMessage)
    {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
        this.friendlyMessage = friendlyMessage;
    }

    /**
     * Sets the code, errorMsg and severity, leaving errorDescription and friendlyMessage null.
     * Because the first constructor takes three Strings, a constant written with two Strings and a
     * bare null third argument would match both and fail to compile.
     */
    private ErrorMapping(String errorCode, String errorMsg, Severity severity)
    {
        this.errorCode = errorCode;
        this.setErrorMsg(errorMsg);
        this.setSeverity(severity);
    }


    /**
     * Maps a code string back to its constant by linear search; the result is the first constant
     * in declaration order whose current errorCode equals the argument.
     */
    public static ErrorMapping getFromCode(String code)
    {
        // values() returns a new copy of the constant array on each call, so every lookup
        // allocates an array and, on a miss, compares against every constant.
        for (ErrorMapping e : values())
        {
        	// Compares with the stored code as receiver, so a null argument simply matches nothing
        	// and yields null; if setErrorCode had set a constant's code to null, this call would
        	// throw NullPointerException when it reached that constant.
        	if (e.errorCode.equals(code))
        	{
        	    // Returning at the first hit means that if two constants ever shared a code, the
        	    // one declared earlier would always win and the later could never be found by
        	    // code.
        	    return e;
        	}
        }

        // Reached on any miss, including null and unknown codes; callers must check for null
        // before using the result.
        return null;
    }

    /**
	 * @return the errorCode
	 */
	public final String getErrorCode() {
		// Returns the current code, which is the constructor value unless setErrorCode changed it.
		// The accessors are final, so no constant can override them with a body of its own.
		return errorCode;
	}

	/**
	 * @param errorCode the errorCode to set
	 */
	public final void setErrorCode(String errorCode) {
		// Changes the shared constant for the whole process: after
		// UNAUTHORIZED.setErrorCode("X1"), getFromCode("SE401") returns null and getFromCode("X1")
		// returns UNAUTHORIZED.
		this.errorCode = errorCode;
	}

	/**
	 * @return the errorDescription
	 */
	public final String getErrorDescription() {
		// Returns the second constructor argument, or null for a constant built by the Severity
		// constructor, unless setErrorDescription stored something since.
		return errorDescription;
	}

	/**
	 * @param errorDescription the errorDescription to set
	 */
	public final void setErrorDescription(String errorDescription) {
		// Replaces the description on the shared instance, so every later getErrorDescription call
		// on this constant returns the new text.
		this.errorDescription = errorDescription;
	}

	/**
	 * @return the friendlyMessage
	 */
	public final String getFriendlyMessage() {
		// Returns the third argument of the first constructor, or whatever setFriendlyMessage
		// stored last.
		return friendlyMessage;
	}

	/**
	 * @param friendlyMessage the friendlyMessage to set
	 */
	public final void setFriendlyMessage(String friendlyMessage) {
		// Like the other setters, this affects every holder of this constant from this point on.
		this.friendlyMessage = friendlyMessage;
	}

    public final String getErrorMsg()
    {
        // Null for every listed constant unless setErrorMsg or the second constructor set it.
        return errorMsg;
    }

    public final void setErrorMsg(String errorMsg)
    {
        // Also called by the second constructor, so construction and later callers write through
        // the same path.
        this.errorMsg = errorMsg;
    }

    public final Severity getSeverity()
    {
        // Returns null for every listed constant until setSeverity has run.
        return severity;
    }

    public final void setSeverity(Severity severity)
    {
        // Also called by the second constructor; passing null clears the value again.
        this.severity = severity;
    }
}
