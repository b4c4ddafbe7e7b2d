/*
 * Extends the condiment helper's menu item with runtime-only data about the set it sits in (id,
 * description, display name, display order, min and max picks, image flag), plus a unique
 * identifier and a choice-option flag. Jackson neither reads nor writes any of these fields.
 * isChildSelected scans the inherited choice types. getVariablePriceInCents turns the price into
 * cents, or hands off to OrderUtil when price-stop ids are given, and both getDisplayPrice
 * overloads format that result. Two comparators order items first by parent-set display order,
 * then by the item's own display order.
 */
package com.gallania.android.app.models;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.gallania.android.app.interfaces.ParentSetDataInterface;
import com.gallania.android.app.interfaces.UniqueIdentifierInterface;
import com.gallania.android.app.utils.OrderUtil;
import com.gallania.android.app.utils.StringUtilities;
import com.gallania.android.app.wawa_commons.helpers.menu.mongo.CondimentHelper;

import java.util.Comparator;
import java.util.HashSet;

/**
 * Menu item that also keeps data about the parent set it belongs to,
 * so a child can be traced back to its parent.
 */
public class GeneralMenuItem extends CondimentHelper implements ParentSetDataInterface,
                                                                UniqueIdentifierInterface
{

    @JsonIgnore
    Long    parentSetId             = null;

    @JsonIgnore
    String  parentSetDescription    = null;

    @JsonIgnore
    String  parentSetDisplayName    = null;

    @JsonIgnore
    Integer parentSetDisplayOrder   = null;

    @JsonIgnore
    String uniqueIdentifier         = null;

    @JsonIgnore
    Integer parentSetMinItems       = null;

    @JsonIgnore
    Integer parentSetMaxItems       = null;

    @JsonIgnore
    boolean parentSetShowsImages    = false;

    @JsonIgnore
    boolean isAChoiceOption         = false;

    public Long getParentSetId()
    {
        return parentSetId;
    }

    public void setParentSetId(final Long parentSetId)
    {
        this.parentSetId = parentSetId;
    }

    public String getParentSetDescription()
    {
        return parentSetDescription;
    }

    public void setParentSetDescription(final String parentSetDescription)
    {
        this.parentSetDescription = parentSetDescription;
    }

    public String getParentSetDisplayName()
    {
        return parentSetDisplayName;
    }

    public void setParentSetDisplayName(final String parentSetDisplayName)
    {
        this.parentSetDisplayName = parentSetDisplayName;
    }

    public Integer getParentSetDisplayOrder()
    {
        return parentSetDisplayOrder;
    }

    public void setParentSetDisplayOrder(final Integer parentSetDisplayOrder)
    {
        this.parentSetDisplayOrder = parentSetDisplayOrder;
    }

    public Integer getParentSetMinItems()
    {
        return parentSetMinItems;
    }

    public void setParentSetMinItems(final Integer parentSetMinItems)
    {
        this.parentSetMinItems = parentSetMinItems;
    }

    public Integer getParentSetMaxItems()
    {
        return parentSetMaxItems;
    }

    public void setParentSetMaxItems(final Integer parentSetMaxItems)
    {
        this.parentSetMaxItems = parentSetMaxItems;
    }

    public boolean isParentSetShowsImages()
    {
        return parentSetShowsImages;
    }

    public void setParentSetShowsImages(final boolean parentSetShowsImages)
    {
        this.parentSetShowsImages = parentSetShowsImages;
    }

    ////
    // Choice Option Tracking.
    //

    @JsonIgnore
    public boolean isAChoiceOption()
    {
        return isAChoiceOption;
    }

    @JsonIgnore
    public void setIsAChoiceOption(final boolean isAChoiceOption)
    {
        this.isAChoiceOption = isAChoiceOption;
    }

    public String getUniqueIdentifier()
    {
        return uniqueIdentifier;
    }

    public void setUniqueIdentifier(String uniqueIdentifier)
    {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    /**
     * Whether any of this item's choice types is selected.
     * Always false for items that are themselves choice options.
     */
    @JsonIgnore
    public boolean isChildSelected()
    {
        // The loop runs only when hasChoiceOptions reports true and this item is not flagged as a
        // choice option, and it stops at the first selected choice type.
        if(!hasChoiceOptions() || isAChoiceOption())
        {
            return false;
        }

        for(MobileChoiceTypeHelper choiceItem : getChoiceTypes())
        {
            if(choiceItem.getIsSelected())
            {
                return true;
            }
        }

        return false;
    }

    ////
    // Display Logic
    //

    @JsonIgnore
    public long getVariablePriceInCents(@Nullable HashSet<Long> priceStopUniqueIdentifiers)
    {
        // A null or empty set means no price stops apply, so the item's own price is converted,
        // with a null price giving 0. Math.round matters here: 0.29 * 100 is 28.999999999999996 in
        // double, which a cast would cut to 28 but rounding brings to 29.
        if(priceStopUniqueIdentifiers == null || priceStopUniqueIdentifiers.isEmpty())
        {
            //noinspection SimplifiableConditionalExpression
            return Math.round(((getPrice() == null) ? 0.0 : getPrice().doubleValue()) * 100.0);
        }

        // Otherwise OrderUtil prices the item from this item and the ids, and its result is
        // returned unchanged.
        return OrderUtil.getExtraVariablePriceInCents(priceStopUniqueIdentifiers, this);
    }

    /**
     * Results in something that looks like a currency
     */
    @JsonIgnore
    public String getDisplayPrice(@Nullable HashSet<Long> priceStopUniqueIdentifiers)
    {
        // Formats whichever cent amount getVariablePriceInCents picks; the false flag is passed
        // straight to centsToString.
        return StringUtilities.centsToString(getVariablePriceInCents(priceStopUniqueIdentifiers), false);
    }

    /**
     * Results in something that looks like a currency
     */
    @JsonIgnore
    public String getDisplayPrice()
    {
        // Passing null takes the no-price-stop branch, so this shows the item's own price in
        // cents, formatted.
        return getDisplayPrice(null);
    }

    /**
     * Ascending order: a null item sorts before a non-null one, then an item with no parent-set
     * display order sorts before one that has it, then the smaller parent-set order comes first.
     * Only when both parent-set orders are equal or both null does the item's own display order
     * decide, again with null first. Example: parent orders 1 and 2 give -1 whatever the own
     * orders are. Parent orders 3 and 3 with own orders null and 5 also give -1.
     */
    public static final Comparator<GeneralMenuItem> COMPARATOR_DISPLAY_ORDER_ASC = new Comparator<GeneralMenuItem>()
    {
        @Override
        public int compare(final GeneralMenuItem lhs,
                           final GeneralMenuItem rhs)
        {

            int comparator = 0;

            if(lhs == null && rhs == null)
            {
                comparator = 0;
            }
            else if (lhs == null)
            {
                comparator = -1;
            }
            else if (rhs == null)
            {
                comparator = 1;
            }
            else if((lhs.getParentSetDisplayOrder() == null) ^ (rhs.getParentSetDisplayOrder() == null))
            {
                if (lhs.getParentSetDisplayOrder() == null)
                {
                    comparator = -1;
                }
                else
                {
                    comparator = 1;
                }
            }
            else if (lhs.getParentSetDisplayOrder() != null && !lhs.getParentSetDisplayOrder().equals(rhs.getParentSetDisplayOrder()))
            {
                comparator = lhs.getParentSetDisplayOrder().compareTo(rhs.getParentSetDisplayOrder());
            }
            else if((lhs.getDisplayOrder() == null) ^ (rhs.getDisplayOrder() == null))
            {
                if (lhs.getDisplayOrder() == null)
                {
                    comparator = -1;
                }
                else
                {
                    comparator = 1;
                }
            }
            else
            {
                // Both own orders null gives 0; otherwise both are set and compared directly.
                comparator = lhs.getDisplayOrder() == null ?
                             0 :
                             lhs.getDisplayOrder().compareTo(rhs.getDisplayOrder());
            }

            return comparator;
        }
    };

    public static final Comparator<GeneralMenuItem> COMPARATOR_DISPLAY_ORDER_DEC = new Comparator<GeneralMenuItem>()
    {
        @Override
        public int compare(final GeneralMenuItem lhs,
                           final GeneralMenuItem rhs)
        {
            // Negating the ascending result moves nulls to the end and puts larger orders first; a
            // tie stays 0.
            return COMPARATOR_DISPLAY_ORDER_ASC.compare(lhs, rhs) * -1;
        }
    };
}
