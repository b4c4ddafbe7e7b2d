/*
 * Models one menu item as exchanged as JSON, together with its condiment sets and extras, and
 * tracks which of those options were picked. Selections can arrive as ids, as detail objects, as
 * order wrappers, or through the isSelected flags on the options. Each of these entry points
 * rebuilds selectedCondimentsDetails or selectedExtras from the current condimentSets and extras,
 * so those lists must be set first. The entries placed in the selected lists and id maps are the
 * option objects read from those lists, not new ones built here. Methods marked JsonIgnore are
 * derived views kept out of serialization.
 */
package com.gallania.android.app.wawa_commons.helpers.menu.mongo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.gallania.android.app.models.GeneralMenuItem;
import com.gallania.android.app.models.MobileCondimentSetHelper;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderMenuItemDetailWrapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MenuItemJson  {

	private Long menuItemId;
	
	private String displayName;
	
	private String description;
	
	private String imageName;
	
	private Boolean displayMenu;
	
	private BigDecimal price;
	
	private Boolean locked;

	/**
	 * The condiments in each set, together with their choice options, are the pool that the
	 * condiment id map and the selection gatherers read from.
	 */
	private List<MobileCondimentSetHelper> condimentSets;

	private List<GeneralMenuItem> extras;

	private List<GeneralMenuItem> defaultCondimentsDetails;

	private List<String> defaultCondiments;

    private List<String> selectedCondiments;

	/**
	 * Rebuilt by gatherSelectedCondimentsDetails, setSelectedCondimentsById and
	 * setSelectedCondimentsDetails. getSelectedCondimentIds reads it as last set and does not
	 * regather.
	 */
	private List<GeneralMenuItem> selectedCondimentsDetails;
	
	private Integer totalCalories;

	/**
	 * Null means the list has not been built yet, because gatherSelectedExtras(false) rebuilds
	 * only while it is null.
	 */
	@Nullable
	@JsonIgnore
    private List<GeneralMenuItem> selectedExtras;
	
	/**
	 * These are primitive ints, so values absent from the JSON read as 0 rather than null.
	 */
	private int displayOrder;
	
	private int customizableIndicator;

	private Long categoryId;

	private String categoryName;

    private Boolean isFavorite;

	private Boolean isNew;

	private Boolean canSkipWheel;
	
	private Boolean isRecommended;

	private Boolean isPromotion;

	private Boolean isAvailable;

	private List<GeneralMenuItem> lockedCondiments;

	public List<GeneralMenuItem> getSelectedCondimentsDetails() {
		return selectedCondimentsDetails;
	}

	/**
	 * Replaces the field with a fresh list built from the isSelected flags, where a null flag
	 * counts as unselected. For a condiment with choice options, only its selected choices are
	 * added, never the condiment itself. Sets with a null or empty condiment list are skipped.
	 * Example: a plain "Onion" that is selected, plus a "Size" condiment whose "Large" choice is
	 * selected, yields [Onion, Large].
	 */
	public List<GeneralMenuItem> gatherSelectedCondimentsDetails() {
		selectedCondimentsDetails = new ArrayList<>();
		if (condimentSets == null || condimentSets.isEmpty()) {
			return selectedCondimentsDetails;
		}

		for (final MobileCondimentSetHelper condimentSet : condimentSets) {
			if (condimentSet.getCondiments() == null || condimentSet.getCondiments().isEmpty()) {
				continue;
			}

			for (final GeneralMenuItem condiment : condimentSet.getCondiments()) {
				if (condiment.hasChoiceOptions()) {
					for (GeneralMenuItem choiceTypeItem : condiment.getChoiceTypesAsGeneralMenuItems()) {
						if (choiceTypeItem.getIsSelected() != null && choiceTypeItem.getIsSelected()) {
							selectedCondimentsDetails.add(choiceTypeItem);
						}
					}
				} else {
					if (condiment.getIsSelected() != null && condiment.getIsSelected()) {
						selectedCondimentsDetails.add(condiment);
					}
				}
			}
		}

		return selectedCondimentsDetails;
	}


	/**
	 * Returns the cached selectedExtras if it was already built, and otherwise builds it from the
	 * extras' flags.
	 */
	public List<GeneralMenuItem> gatherSelectedExtrasIfNeeded() {

		return gatherSelectedExtras(false);

	}

	/**
	 * An extra whose own flag is set is added as is. For any other extra with choices, the first
	 * selected choice is added and the scan stops there. If no choice is selected, the last choice
	 * flagged default is added instead, falling back to the first choice. So every such extra
	 * contributes exactly one entry. Example: choices [Small(default), Medium(default), Large],
	 * none selected, gives Medium.
	 */
	public List<GeneralMenuItem> gatherSelectedExtras(boolean forceNewList) {

		// don't want to clear the extras if they were already initialized...
		if (this.selectedExtras != null && !forceNewList) {
			return this.selectedExtras;
		}

		this.selectedExtras = new ArrayList<>();

		if (this.getExtras() == null || this.getExtras().isEmpty()) {
			return this.selectedExtras;
		}

		for (final GeneralMenuItem extra : this.getExtras()) {

			if (extra.getIsSelected() != null && extra.getIsSelected()) {
				this.selectedExtras.add(extra);
			} else if (extra.hasChoiceOptions()) {

				boolean hadSelectedSubChoice = false;
				GeneralMenuItem defaultSubChoiceOption = null;
				for (GeneralMenuItem menuItem : extra.getChoiceTypesAsGeneralMenuItems()) {
					if (menuItem.getIsSelected() != null && menuItem.getIsSelected()) {
						this.selectedExtras.add(menuItem);
						hadSelectedSubChoice = true;
						break;
					} else if (menuItem.getIsDefault() != null && menuItem.getIsDefault()) {
						defaultSubChoiceOption = menuItem;
					}
				}
				if (!hadSelectedSubChoice) {
					GeneralMenuItem atLeastDefaultChoice = defaultSubChoiceOption != null ? defaultSubChoiceOption : extra.getChoiceTypesAsGeneralMenuItems().get(0);
					this.selectedExtras.add(atLeastDefaultChoice);
				}
			}
		}

		return this.selectedExtras;

	}

    /**
     * Maps the current selectedCondimentsDetails to their condiment ids in list order, without
     * gathering flags first. It returns an empty list when the details were never set.
     */
    @JsonIgnore
	public List<Long> getSelectedCondimentIds() {

		List<Long> condimentIds = new ArrayList<>();

		if (this.getSelectedCondimentsDetails() != null) {

			for (final GeneralMenuItem generalMenuItem : this.getSelectedCondimentsDetails()) {
				condimentIds.add(generalMenuItem.getCondimentId());
			}

		}

		return condimentIds;

	}

	public List<GeneralMenuItem> getLockedCondiments() {
		return lockedCondiments;
	}

	public void setLockedCondiments(List<GeneralMenuItem> lockedCondiments) {
		this.lockedCondiments = lockedCondiments;
	}

	public Boolean getIsAvailable() {
		return isAvailable;
	}

	public void setIsAvailable(Boolean isAvailable) {
		this.isAvailable = isAvailable;
	}

	public void setSelectedCondiments(List<String> selectedCondiments) {
		this.selectedCondiments = selectedCondiments;
	}

	@Nullable
    public List<String> getSelectedCondiments() {
        return selectedCondiments;
    }

	/**
	 * Clears both selected lists, then routes each id. Ids found in the condiment map go to the
	 * details, ids found among the extras or their choices go to selectedExtras, and unknown ids
	 * are dropped. An id present in both maps counts as a condiment. Example: ids [5, 9], where 5
	 * is a condiment and 9 an extra's choice, give details [5] and extras [9].
	 */
	public void setSelectedCondimentsById(List<Long> selectedCondimentIds) {

		this.selectedCondimentsDetails = new ArrayList<>();
		this.selectedExtras = new ArrayList<>();

		if (selectedCondimentIds == null || selectedCondimentIds.isEmpty()) {
			return;
		}

		// Passing true writes the parent set's id, name, order, description, min/max and image
		// flag onto each top-level condiment as the map is built.
		final HashMap<Long, GeneralMenuItem> condimentMap = this.getCondimentIdToCondimentMap(true);
		final HashMap<Long, GeneralMenuItem> extrasMap = this.getExtraIdToExtraMap();

		for (final Long condimentId : selectedCondimentIds) {
			if (condimentMap.containsKey(condimentId)) {
				selectedCondimentsDetails.add(condimentMap.get(condimentId));
			} else if (extrasMap.containsKey(condimentId)) {
				this.selectedExtras.add(extrasMap.get(condimentId));
			}
		}
	}

	/**
	 * Splits incoming items by condiment id. Without an extras list, the input is copied as given
	 * and the map substitution below never runs. Otherwise, any item whose id matches an extra, or
	 * one of that extra's choices, is collected as that extra's object and removed from the
	 * details. Extras' and choices' ids are compared with equals on their own side, so they must
	 * be non-null.
	 */
	public void setSelectedCondimentsDetails(List<GeneralMenuItem> selectedCondimentDetails) {

		this.selectedCondimentsDetails = new ArrayList<>();

		if (selectedCondimentDetails == null) {
			return;
		}

		if (getExtras() == null) {
			selectedCondimentsDetails.addAll(selectedCondimentDetails);
			return;
		}

		List<GeneralMenuItem> discoveredExtras = new ArrayList<>();
		// go through all condiments, and if they exist in extras
		for (final GeneralMenuItem condiment : selectedCondimentDetails) {
			boolean foundInExtras = false;

			for (final GeneralMenuItem extra : getExtras()) {
				if (extra.getCondimentId().equals(condiment.getCondimentId())) {
					discoveredExtras.add(extra);
					foundInExtras = true;
				} else if (extra.hasChoiceOptions()) {
					for (GeneralMenuItem extraSubOption : extra.getChoiceTypesAsGeneralMenuItems()) {
						if (extraSubOption.getCondimentId().equals(condiment.getCondimentId())) {
							discoveredExtras.add(extraSubOption);
							foundInExtras = true;
							break;
						}
					}
				}

				// Stops at the first extra that matched, so each incoming item yields at most one
				// discovered extra.
				if (foundInExtras) {
					break;
				}
			}

			if (!foundInExtras) {
				selectedCondimentsDetails.add(condiment);
			}
		}

		// now look to see if that condiment actually exists under a condiment set (i.e. has the same condiment id) but is a different object
		HashMap<Long, GeneralMenuItem> condimentMap = getCondimentIdToCondimentMap(true);

		if (!selectedCondimentsDetails.isEmpty()) {

			// Swaps each remaining item for the condiment-set object with the same id, keeping its
			// list position. Calling set() during the for-each is allowed because it does not
			// change the list's size. Items without a match stay as they were passed in.
			int index = 0;
			for (final GeneralMenuItem condiment : selectedCondimentsDetails) {
				if (condimentMap.containsKey(condiment.getCondimentId())) {
					selectedCondimentsDetails.set(index, condimentMap.get(condiment.getCondimentId()));
				}
				index++;
			}

		}

		// set extras at the END, so it only gets set IF we modified the selected condiment details
		// i.e. we removed entries from the condiment details and added them to the new discovered extras list
		if (discoveredExtras.size() > 0) {
			selectedExtras = discoveredExtras;
		}

	}

	public List<GeneralMenuItem> getSelectedExtras() {
		return selectedExtras;
	}

	public void setSelectedExtras(List<GeneralMenuItem> selectedExtras) {
		this.selectedExtras = selectedExtras;
	}

    /**
     * Empties the existing selectedExtras list object and refills it from the order wrappers. A
     * json extra whose display name equals the wrapper's is added, and its condimentId is
     * overwritten with the wrapper's. Only when the names differ are its choices checked, and any
     * choice carrying the wrapper's condiment id is added. The same option can be added once for
     * each wrapper it matches. Extras' display names must be non-null for the comparison.
     */
    public void initSelectedExtras(List<OrderMenuItemDetailWrapper> selectedOrderExtras) {
		if (this.selectedExtras == null) {
			this.selectedExtras = new ArrayList<>();
		}

		this.selectedExtras.clear(); //clear for extras that were not selected

	    if (selectedOrderExtras != null) {
		    for (OrderMenuItemDetailWrapper extra : selectedOrderExtras) {

		    	if (getExtras() != null) {
		    		// look for JSON representation based on displayName: all extras are an display name match
				    for (final GeneralMenuItem jsonExtra : getExtras()) {
				    	if (jsonExtra.getDisplayName().equals(extra.getDisplayName())) {
				    	    // also set the order menu item id as the condiment id on json extras, so we can map them properly
							jsonExtra.setCondimentId(extra.getCondimentId());
						    this.selectedExtras.add(jsonExtra);
					    }
					    // special case where we have a parent extra with the exact same name, (i.e. coke in a combo uses the same name for each size option)
					    else if (jsonExtra.hasChoiceOptions()) {
							// if it does have an option matching the condiment id, then add that option instead
						    for (final GeneralMenuItem subTypes : jsonExtra.getChoiceTypesAsGeneralMenuItems()) {
							    if (subTypes.getCondimentId().equals(extra.getCondimentId())) {
								    this.selectedExtras.add(subTypes);
							    }
						    }

					    }
				    }
			    }
	    	}
        }
    }

    public int getCustomizableIndicator() {
		return customizableIndicator;
	}

	public void setCustomizableIndicator(int customizableIndicator) {
		this.customizableIndicator = customizableIndicator;
	}

	public Long getCategoryId() {
		return this.categoryId;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Boolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(Boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public Boolean getIsNew() {
        return isNew;
    }

	public void setIsNew(Boolean isNew) {
		this.isNew = isNew;
	}

	public Boolean getCanSkipWheel() {
		return this.canSkipWheel;
	}

	public void setCanSkipWheel(Boolean canSkipWheel) {
		this.canSkipWheel = canSkipWheel;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public Boolean getIsRecommended() {
	    return isRecommended;
    }

    public void setIsRecommended(Boolean isRecommended) {
	    this.isRecommended = isRecommended;
    }

    public Boolean getIsPromotion() {
	    return isPromotion;
    }

    public void setIsPromotion(Boolean isPromotion) {
	    this.isPromotion = isPromotion;
    }

	public Integer getTotalCalories() {
		return totalCalories;
	}

	public void setTotalCalories(Integer totalCalories) {
		this.totalCalories = totalCalories;
	}

	public Long getMenuItemId() {
		return menuItemId;
	}

	public void setMenuItemId(Long menuItemId) {
		this.menuItemId = menuItemId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

    public String getDescription() {
        return description;
    }

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public Boolean getDisplayMenu() {
		return displayMenu;
	}

	public void setDisplayMenu(Boolean displayMenu) {
		this.displayMenu = displayMenu;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public Boolean getLocked() {
		return locked;
	}

	public void setLocked(Boolean locked) {
		this.locked = locked;
	}

	@Nullable
	public List<MobileCondimentSetHelper> getCondimentSets() {
		return condimentSets;
	}

	/**
	 * Calls setAllUniqueIdentifiers on every set before storing the list. A null list is stored as
	 * null.
	 */
	public void setCondimentSets(List<MobileCondimentSetHelper> condimentSets) {
		if (condimentSets != null) {
			for (MobileCondimentSetHelper aCondimentSet : condimentSets) {
				aCondimentSet.setAllUniqueIdentifiers();
			}
		}
		this.condimentSets = condimentSets;
	}

	@Nullable
	public List<GeneralMenuItem> getExtras() {
		return extras;
	}

	public void setExtras(List<GeneralMenuItem> extras) {
		this.extras = extras;
	}

	@Nullable
	public List<String> getDefaultCondiments() {
		return defaultCondiments;
	}

	public List<GeneralMenuItem> getDefaultCondimentsDetails() {
		return defaultCondimentsDetails;
	}

	public void setDefaultCondimentsDetails(List<GeneralMenuItem> defaultCondimentsDetails) {
		this.defaultCondimentsDetails = defaultCondimentsDetails;
	}

	/**
	 * Will return a list of GeneralMenuItem objects that are marked as required.
	 *
	 * Note; They are references and should be considered READ ONLY.
	 *
	 * @return A list of GeneralMenuItem objects that are marked as required.
	 */
	@JsonIgnore
	public List<GeneralMenuItem> getRequiredCondiments() {

		List<GeneralMenuItem> requiredItems = new ArrayList<>();

		if (this.getCondimentSets() == null) {
			return requiredItems;
		}

		for (final MobileCondimentSetHelper condimentSet : this.getCondimentSets()) {

			for (final GeneralMenuItem generalMenuItem : condimentSet.getCondiments()) {

				if (generalMenuItem.getIsRequired() != null && generalMenuItem.getIsRequired()) {
					requiredItems.add(generalMenuItem);
				}

			}

		}

		return requiredItems;
	}

	/**
	 * Flattens every option into one list, going set by set: each condiment is followed by its
	 * choices, and the extras with their choices come last. Sets with a null condiment list are
	 * skipped, and entries are not deduplicated.
	 */
	@JsonIgnore
	public List<GeneralMenuItem> getAllCondimentsAndExtras() {
		List<GeneralMenuItem> condiments = new ArrayList<>();
		if (this.getCondimentSets() != null) {
			for (MobileCondimentSetHelper condimentSetHelper : this.getCondimentSets()) {
				if (condimentSetHelper.getCondiments() != null) {
					condiments.addAll(condimentSetHelper.getCondiments());

					for (final GeneralMenuItem condiment : condimentSetHelper.getCondiments()) {
						if (condiment.hasChoiceOptions()) {
							condiments.addAll(condiment.getChoiceTypesAsGeneralMenuItems());
						}
					}
				}
			}
		}
		if (this.getExtras() != null) {
			for (GeneralMenuItem extra : this.getExtras()) {
				condiments.add(extra);
				List<GeneralMenuItem> possibleSubChoices = extra.getChoiceTypesAsGeneralMenuItems();
				if (possibleSubChoices != null) {
					condiments.addAll(possibleSubChoices);
				}
			}
		}
		return condiments;
	}

	/** Assumes your condiments HAVE already been set into full condiments. Sets isDefault on all full condiments, and sets list of default condiment names*/
	public void setDefaultCondiments(List<String> defaultCondiments) {

		// set isDefault on every condiment under each set
		if (this.getCondimentSets() != null) {

			// Matches by display name, so every top-level condiment in every set ends with
			// isDefault true or false, and earlier defaults are cleared. Choice options are not
			// touched. The list must be non-null whenever condiment sets exist.
			for (final MobileCondimentSetHelper condimentSet : this.getCondimentSets()) {

				for (final GeneralMenuItem generalMenuItem : condimentSet.getCondiments()) {
					if (defaultCondiments.contains(generalMenuItem.getDisplayName()))  {
						generalMenuItem.setIsDefault(true);
					} else {
						generalMenuItem.setIsDefault(false);
					}
				}

			}

		}

		this.defaultCondiments = defaultCondiments;

	}

	/** A shortcut method for fast selection by id. Includes any sub choice types (it's OK to select the full parent too) */
	@JsonIgnore
	public HashMap<Long, GeneralMenuItem> getCondimentIdToCondimentMap(boolean includeParentSetKeys) {

		HashMap<Long, GeneralMenuItem> condimentIdToCondimentMap = new HashMap<>();
		if (this.getCondimentSets() == null) {
			return condimentIdToCondimentMap;
		}

		// Each top-level condiment is put before its choices, so a choice sharing its parent's id
		// replaces the parent under that key. A later set's condiment likewise replaces an earlier
		// one with the same id. Parent-set fields are written only onto top-level condiments.
		for (final MobileCondimentSetHelper condimentSet : this.getCondimentSets()) {
			for (final GeneralMenuItem condiment : condimentSet.getCondiments()) {
				GeneralMenuItem updatedCondiment = condiment;
				if (includeParentSetKeys) {
					updatedCondiment = updateCondimentWithParentSet(condiment, condimentSet);
				}

				condimentIdToCondimentMap.put(updatedCondiment.getCondimentId(), updatedCondiment); // push so the full condiment is in place first.
				if (condiment.hasChoiceOptions()) {
					for (GeneralMenuItem subOption : condiment.getChoiceTypesAsGeneralMenuItems()) {
						condimentIdToCondimentMap.put(subOption.getCondimentId(), subOption);
					}
				}
			}
		}
		return condimentIdToCondimentMap;
	}

	/**
	 * Modifies the condiment object it is given, rather than a new one, and returns that same
	 * object. The parent-set fields therefore stay on it after the map is discarded.
	 */
	private GeneralMenuItem updateCondimentWithParentSet(
		@NonNull GeneralMenuItem copyCondiment,
		@NonNull MobileCondimentSetHelper condimentSet
	) {
		copyCondiment.setParentSetId(condimentSet.getCondimentSetId());
		copyCondiment.setParentSetDisplayName(condimentSet.getDisplayName());
		copyCondiment.setParentSetDisplayOrder(condimentSet.getDisplayOrder());
		copyCondiment.setParentSetDescription(condimentSet.getDescription());
		copyCondiment.setParentSetMinItems(condimentSet.getMinItems());
		copyCondiment.setParentSetMaxItems(condimentSet.getMaxItems());
		copyCondiment.setParentSetShowsImages(condimentSet.shouldShowImages());
		return copyCondiment;
	}

	/** A shortcut method for fast selection by id. Includes any sub choice types (it's OK to select the full parent too) */
	@JsonIgnore
	public HashMap<Long, GeneralMenuItem> getExtraIdToExtraMap() {

		// Uses the same layout as the condiment map: each extra is put before its choices, so a
		// choice sharing its parent's id wins that key. Returns an empty map when extras is null.
		HashMap<Long, GeneralMenuItem> extraIdToExtraMap = new HashMap<>();
		if (this.getExtras() == null) {
			return extraIdToExtraMap;
		}

		for (final GeneralMenuItem extra : this.getExtras()) {
			extraIdToExtraMap.put(extra.getCondimentId(), extra); // push so the full condiment is in place first.
			if (extra.hasChoiceOptions()) {
				for (GeneralMenuItem subOption : extra.getChoiceTypesAsGeneralMenuItems()) {
					extraIdToExtraMap.put(subOption.getCondimentId(), subOption);
				}
			}
		}
		return extraIdToExtraMap;
	}

	@JsonIgnore
	public boolean hasExtras() {
		return getExtras() != null && !getExtras().isEmpty();
	}

	@Override
	public String toString() {

		
		// Prints the main fields and the nested lists through their own toString. The selected
		// lists, categories and flags are not included.
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append("menuItemId: ").append(getMenuItemId()).append(",");
		sb.append("displayName: ").append(getDisplayName()).append(",");
		sb.append("description: ").append(getDescription()).append(",");
		sb.append("imageName: ").append(getImageName()).append(",");
		sb.append("displayMenu: ").append(getDisplayMenu()).append(",");
		sb.append("price: ").append(getPrice()).append(",");
		sb.append("locked: ").append(getLocked()).append(",");
		sb.append("condimentSets: ").append(getCondimentSets()).append(",");
		sb.append("extras: ").append(getExtras()).append(",");
		sb.append("defaultCondiments: ").append(getDefaultCondimentsDetails());
		sb.append("]");
		
		return sb.toString();

		
	}



}
