/*
 * Carries one condiment as shown on a menu or order: names and texts, a string price, an image,
 * display and pricing flags, external codes, and the ids and statuses that tie it to a condiment
 * group item or a condiment set item. Jackson leaves its null fields out when writing JSON.
 * compareTo sorts condiments by display order with unordered ones last, the same rule
 * CondimentSetWrapper applies to sets.
 */
package com.gallania.android.app.wawa_commons.wrappers.menu;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * NON_NULL makes Jackson skip every field whose value is null, so an unset flag or id is absent
 * from the JSON rather than written as null.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class CondimentWrapper implements Serializable, Comparable<CondimentWrapper>{
	/**
	 * id and condimentId are held as separate values; nothing in this class keeps them in step.
	 */
	private Long id;
	private Long condimentTypeId;
	private String name;
	private String description;
	/**
	 * The price is kept as text and is never parsed, formatted or validated in this class.
	 */
	private String price;
	private ImageWrapper image;
	private String imageName;
	/**
	 * Each Boolean flag below can be true, false or null, and under NON_NULL a null flag is
	 * omitted from the JSON output.
	 */
	private Boolean isModifier;
	private String kpsText;
	private String receiptText;
	private Boolean displayKps;
	private Boolean displayReceipt;
	private Boolean displayMenu;
	private Boolean displayPrice;
	private String externalId;
	/**
	 * posCode, externalId and wawaFimCode are three separate string codes; none is derived from
	 * another here.
	 */
	private String posCode;
	private String wawaFimCode;
	/**
	 * This is the sort key used by compareTo; null places this condiment after every condiment
	 * that has an order.
	 */
	private Integer displayOrder;
	private Boolean isDefault;
	private Boolean canRemove;
	private Boolean lineBreak;
	private Boolean appendPrice;
	private Boolean reducePrice;
	/**
	 * A nullable Integer with no range check, so zero or negative values are stored as given.
	 */
	private Integer quantityToShow;
	private Long condimentId;
	/**
	 * The group item id and status pair and the set item id and status pair are set independently,
	 * so either pair may be filled while the other stays null.
	 */
	private Long condimentGroupItemId;
	private Integer condimentGroupItemStatus;

	private Long condimentSetItemId;
	private Integer condimentSetItemStatus;

	private Boolean recommended;
	private String presetValue;


	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getCondimentTypeId() {
		return condimentTypeId;
	}
	public void setCondimentTypeId(Long condimentTypeId) {
		this.condimentTypeId = condimentTypeId;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public ImageWrapper getImage() {
		return image;
	}
	public void setImage(ImageWrapper image) {
		this.image = image;
	}
	public String getImageName() {
		return imageName;
	}
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	public Boolean getIsModifier() {
		return isModifier;
	}
	public void setIsModifier(Boolean isModifier) {
		this.isModifier = isModifier;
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
	public Boolean getDisplayMenu() {
		return displayMenu;
	}
	public void setDisplayMenu(Boolean displayMenu) {
		this.displayMenu = displayMenu;
	}
	public Boolean getDisplayPrice() {
		return displayPrice;
	}
	public void setDisplayPrice(Boolean displayPrice) {
		this.displayPrice = displayPrice;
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

	public Integer getDisplayOrder() {
		return displayOrder;
	}
	public void setDisplayOrder(Integer displayOrder) {
		this.displayOrder = displayOrder;
	}
	public Boolean getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(Boolean isDefault) {
		this.isDefault = isDefault;
	}
	public Boolean getCanRemove() {
		return canRemove;
	}
	public void setCanRemove(Boolean canRemove) {
		this.canRemove = canRemove;
	}
	public Boolean getLineBreak() {
		return lineBreak;
	}
	public void setLineBreak(Boolean lineBreak) {
		this.lineBreak = lineBreak;
	}
	public Boolean getAppendPrice() {
		return appendPrice;
	}
	public void setAppendPrice(Boolean appendPrice) {
		this.appendPrice = appendPrice;
	}
	public Boolean getReducePrice() {
		return reducePrice;
	}
	public void setReducePrice(Boolean reducePrice) {
		this.reducePrice = reducePrice;
	}
	public Integer getQuantityToShow() {
		return quantityToShow;
	}
	public void setQuantityToShow(Integer quantityToShow) {
		this.quantityToShow = quantityToShow;
	}
	public Long getCondimentId() {
		return condimentId;
	}
	public void setCondimentId(Long condimentId) {
		this.condimentId = condimentId;
	}
	public Long getCondimentGroupItemId() {
		return condimentGroupItemId;
	}
	public void setCondimentGroupItemId(Long condimentGroupItemId) {
		this.condimentGroupItemId = condimentGroupItemId;
	}
	public Integer getCondimentGroupItemStatus() {
		return condimentGroupItemStatus;
	}
	public void setCondimentGroupItemStatus(Integer condimentGroupItemStatus) {
		this.condimentGroupItemStatus = condimentGroupItemStatus;
	}
	public Long getCondimentSetItemId() {
		return condimentSetItemId;
	}
	public void setCondimentSetItemId(Long condimentSetItemId) {
		this.condimentSetItemId = condimentSetItemId;
	}
	public Integer getCondimentSetItemStatus() {
		return condimentSetItemStatus;
	}
	public void setCondimentSetItemStatus(Integer condimentSetItemStatus) {
		this.condimentSetItemStatus = condimentSetItemStatus;
	}


	public Boolean getRecommended() {
		return recommended;
	}
	public void setRecommended(Boolean recommended) {
		this.recommended = recommended;
	}
	public String getPresetValue() {
		return presetValue;
	}
	public void setPresetValue(String presetValue) {
		this.presetValue = presetValue;
	}
	/**
	 * Returns -1, 0 or 1 by displayOrder ascending with null last. For example, orders 1 and 4
	 * give -1, null against 4 gives 1, and 4 against null gives -1.
	 */
	@Override
	public int compareTo(CondimentWrapper another) {
		int comparisonResult = 0;
		// The same object, or two null orders, skips every branch and yields 0, so condiments
		// without an order keep their relative places in a stable sort such as Collections.sort.
		if(this != another && (this.getDisplayOrder() != null || another.getDisplayOrder() != null) ) {
			if(this.getDisplayOrder() == null) {
				comparisonResult = 1;
			} else if(another.getDisplayOrder() == null) {
				comparisonResult = -1;
			} else if(!this.getDisplayOrder().equals(another.getDisplayOrder())) {
				// Reached only for differing non-null orders; equal orders skip this comparison
				// and keep the result at 0.
				if(this.getDisplayOrder().intValue()>another.getDisplayOrder().intValue()) {
					comparisonResult = 1;
				} else if(this.getDisplayOrder().intValue()<another.getDisplayOrder().intValue()) {
					comparisonResult = -1;
				}
			} 
		}
		return comparisonResult;
	}

}
