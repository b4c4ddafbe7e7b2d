/*
 * Carries one menu item for display and ordering: names, description, image, a string base price,
 * kitchen and receipt texts with their display flags, external codes, its category mapping, a
 * device group and marker flags. Customization hangs off three links: a condiment group, a list of
 * condiment sets and a list of extra condiments, whose element types sort themselves by display
 * order. The class itself has no compareTo, so ordering items by displayOrder needs an external
 * comparator.
 */
package com.gallania.android.app.wawa_commons.wrappers.menu;

import java.util.List;

public class MenuItemWrapper {

	private Long id;
	private String name;
	private ImageWrapper image;
	/**
	 * Stored as a nullable Integer with no range check.
	 */
	private Integer displayOrder;
	private String displayName;
	/**
	 * This is a single condiment group, while sets and extras are lists; any of the three may be
	 * null when unset.
	 */
	private CondimentGroupWrapper condimentGroup;
	/**
	 * CondimentSetWrapper implements Comparable by display order, so Collections.sort on this list
	 * puts unordered sets last. Because the getter returns this same list, sorting it reorders the
	 * item's sets in place.
	 */
	private List<CondimentSetWrapper> condimentSets;
	/**
	 * Extras reuse CondimentWrapper, so the same NON_NULL JSON rule and display-order sort apply
	 * to them as to set items.
	 */
	private List<CondimentWrapper> extras;
	private Integer menuItemType;
	/**
	 * Kept as text like the CondimentWrapper price; no parsing or currency handling happens here.
	 */
	private String basePrice;
	private String kpsText;
	private String receiptText;	
	private Boolean displayKps;		
	private Boolean displayReceipt; 
	private Boolean displayPrice; 
	/**
	 * An Integer rather than a Boolean; no allowed values are enforced here.
	 */
	private Integer customizableIndicator;
	private String externalId;
	private String posCode;
	private String wawaFimCode;
	private String description;
	/**
	 * These are the id and status of the link between this item and a menu category, carried next
	 * to the item's own id.
	 */
	private Long menuCategoryItemMappingId;
	private Integer menuCategoryItemMappingStatus;
	private Boolean displayMenu;
	private String imageName;
	private Long deviceGroupId;


	/**
	 * These five markers are Boolean objects, so each can be true, false or null, and testing an
	 * unset one with if(getIsNew()) throws a NullPointerException on unboxing.
	 */
	private Boolean isFavorite; 
	private Boolean isRecommended;
	private Boolean isNew;
	private Boolean isPromotion;
	private Boolean isToastable;

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}	
	public String getImageName() {
		return imageName;
	}
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	public List<CondimentSetWrapper> getCondimentSets() {
		return condimentSets;
	}
	public void setCondimentSets(List<CondimentSetWrapper> condimentSets) {
		this.condimentSets = condimentSets;
	}
	public List<CondimentWrapper> getExtras() {
		return extras;
	}
	public void setExtras(List<CondimentWrapper> extras) {
		this.extras = extras;
	}
	public Boolean getDisplayMenu() {
		return displayMenu;
	}
	public void setDisplayMenu(Boolean displayMenu) {
		this.displayMenu = displayMenu;
	}	
	public Integer getDisplayOrder() {
		return displayOrder;
	}
	public void setDisplayOrder(Integer displayOrder) {
		this.displayOrder = displayOrder;
	}
	public CondimentGroupWrapper getCondimentGroup() {
		return condimentGroup;
	}
	public void setCondimentGroup(CondimentGroupWrapper condimentGroup) {
		this.condimentGroup = condimentGroup;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public Integer getMenuItemType() {
		return menuItemType;
	}
	public void setMenuItemType(Integer menuItemType) {
		this.menuItemType = menuItemType;
	}
	public String getBasePrice() {
		return basePrice;
	}
	public void setBasePrice(String basePrice) {
		this.basePrice = basePrice;
	}	
	public ImageWrapper getImage() {
		return image;
	}
	public void setImage(ImageWrapper image) {
		this.image = image;
	}		
	public String getKpsText() {
		return kpsText;
	}
	public void setKpsText(String kpsText) {
		this.kpsText = kpsText;
	}
	public String getReceiptText() {
		return receiptText;
	}
	public void setReceiptText(String receiptText) {
		this.receiptText = receiptText;
	}
	public Boolean getDisplayKps() {
		return displayKps;
	}
	public void setDisplayKps(Boolean displayKps) {
		this.displayKps = displayKps;
	}
	public Boolean getDisplayReceipt() {
		return displayReceipt;
	}
	public void setDisplayReceipt(Boolean displayReceipt) {
		this.displayReceipt = displayReceipt;
	}
	public Boolean getDisplayPrice() {
		return displayPrice;
	}
	public void setDisplayPrice(Boolean displayPrice) {
		this.displayPrice = displayPrice;
	}	
	public Integer getCustomizableIndicator() {
		return customizableIndicator;
	}
	public void setCustomizableIndicator(Integer customizableIndicator) {
		this.customizableIndicator = customizableIndicator;
	}
	public String getExternalId() {
		return externalId;
	}
	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}
	public String getPosCode() {
		return posCode;
	}
	public void setPosCode(String posCode) {
		this.posCode = posCode;
	}
	public String getWawaFimCode() {
		return wawaFimCode;
	}
	public void setWawaFimCode(String wawaFimCode) {
		this.wawaFimCode = wawaFimCode;
	}

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}	
	public Long getMenuCategoryItemMappingId() {
		return menuCategoryItemMappingId;
	}
	public void setMenuCategoryItemMappingId(Long menuCategoryItemMappingId) {
		this.menuCategoryItemMappingId = menuCategoryItemMappingId;
	}
	public Integer getMenuCategoryItemMappingStatus() {
		return menuCategoryItemMappingStatus;
	}
	public void setMenuCategoryItemMappingStatus(
			Integer menuCategoryItemMappingStatus) {
		this.menuCategoryItemMappingStatus = menuCategoryItemMappingStatus;
	}
	public Boolean getIsFavorite() {
		return isFavorite;
	}
	public void setIsFavorite(Boolean isFavorite) {
		this.isFavorite = isFavorite;
	}
	public Boolean getIsRecommended() {
		return isRecommended;
	}
	public void setIsRecommended(Boolean isRecommended) {
		this.isRecommended = isRecommended;
	}
	public Boolean getIsNew() {
		return isNew;
	}
	public void setIsNew(Boolean isNew) {
		this.isNew = isNew;
	}
	public Boolean getIsPromotion() {
		return isPromotion;
	}
	public void setIsPromotion(Boolean isPromotion) {
		this.isPromotion = isPromotion;
	}
	public Boolean getIsToastable() {
		return isToastable;
	}
	public void setIsToastable(Boolean isToastable) {
		this.isToastable = isToastable;
	}
	/**
	 * The device group id is stored as given and has no link to any other field in this class.
	 */
	public Long getDeviceGroupId() {
		return deviceGroupId;
	}
	public void setDeviceGroupId(Long deviceGroupId) {
		this.deviceGroupId = deviceGroupId;
	}	
}
