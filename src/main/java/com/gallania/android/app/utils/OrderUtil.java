package com.gallania.android.app.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gallania.android.app.models.GeneralMenuItem;
import com.gallania.android.app.models.GetOrdersResponseModel;
import com.gallania.android.app.models.MobileCondimentRuleHelper;
import com.gallania.android.app.models.MobileCondimentSetHelper;
import com.gallania.android.app.models.MobileMongoMenuItem;
import com.gallania.android.app.wawa_commons.helpers.menu.mongo.CondimentHelper;
import com.gallania.android.app.wawa_commons.helpers.menu.mongo.DisplayRuleHelper;
import com.gallania.android.app.wawa_commons.helpers.menu.mongo.DisplayRuleListHelper;
import com.gallania.android.app.wawa_commons.helpers.menu.mongo.MenuItemJson;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderMenuItemMappingWrapper;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class OrderUtil
{
	public static final String TAG=OrderUtil.class.getCanonicalName();
	
	
	/**
	 * Returns null if no orders exist or the order specified by id doesn't exist.
	 * @param ordersModel
	 * @param orderNumber
	 * @return
	 */
	public static OrderWrapper findOrderByNumber(GetOrdersResponseModel ordersModel, long orderNumber)
	{
		OrderWrapper order=null;
		if(ordersModel != null && ordersModel.orders!=null && ordersModel.orders.length>0)
		{
			for(OrderWrapper orderWrapper:ordersModel.orders)
			{
				if(orderWrapper.getOrderId()==orderNumber)
				{
					order=orderWrapper;
					break;
				}
			}
		}
		return order;
	}



	/**
	 * 
	 * @param ordersModel
	 * @param orderNumber
	 * @return the index of the order with the given number, or -1 if not found.
	 */
	public static int findOrderIndexByNumber(GetOrdersResponseModel ordersModel, long orderNumber)
	{
		int index=-1;
		if(ordersModel!=null && ordersModel.orders!=null && ordersModel.orders.length>0)
		{
			for(int i=0;i<ordersModel.orders.length;i++)
			{
				if(ordersModel.orders[i].getOrderId().longValue() == orderNumber)
				{
					index=i;
					break;
				}
			}
		}
		return index;
	}
	
	
	/**
	 * Tries to find the user's open cart order. Returns null if one isn't found.
	 * @param ordersModel
	 * @return
	 */
	public static OrderWrapper findCartOrder(GetOrdersResponseModel ordersModel)
	{
		OrderWrapper order=null;
		if(ordersModel!=null && ordersModel.orders!=null && ordersModel.orders.length>0)
		{
			for(OrderWrapper orderWrapper:ordersModel.orders)
			{
				if(OrderWrapper.OrderStatus.INCART.name().equalsIgnoreCase(orderWrapper.getOrderStatus()))
				{
					order=orderWrapper;
					break;
				}
			}
		}
		return order;
	}
	
	
	/**
	 * Return true if and only if the user has at least one order in their
	 * order list (that doesn't have status INCART or UNKNOWN)
	 * @param ordersModel
	 * @return
	 */
	public static boolean userHasOrderHistory(GetOrdersResponseModel ordersModel)
	{
		boolean hasOrders=false;
		if(ordersModel!=null && ordersModel.orders!=null && ordersModel.orders.length>0)
		{
			for(OrderWrapper orderWrapper:ordersModel.orders)
			{
				if(!OrderWrapper.OrderStatus.INCART.name().equalsIgnoreCase(orderWrapper.getOrderStatus()) && !OrderWrapper.OrderStatus.UNKNOWN.name().equalsIgnoreCase(orderWrapper.getOrderStatus()))
				{
					hasOrders=true;
					break;
				}
			}
		}
		return hasOrders;
	}

	
	/**
	 * Returns an HashSet<Long> of condiment IDs found in the given list of details.
	 * 
	 * @param selectedDetails a {@link List}<{@link GeneralMenuItem}> of the selected condiments.
	 * @return
	 */
	@NonNull public static HashSet<Long> gatherCondimentIds(final List<GeneralMenuItem> selectedDetails)
	{
		HashSet<Long> selectedIds=new HashSet<Long>();
		if(selectedDetails!=null)
		{
			for(CondimentHelper condiment: selectedDetails)
			{	selectedIds.add(condiment.getCondimentId());	}
		}
		return selectedIds;
	}
	
	
	/**
	 * For the given {@link MenuItemJson}, search by id the given condiment within the menu item.
	 * @param menuItem - The parent menu item
	 * @param condimentId - The condiment's id
	 */
	@Nullable
	public static GeneralMenuItem findCondimentById(@NonNull final MenuItemJson menuItem, final long condimentId)
	{
		final HashMap<Long, GeneralMenuItem> condimentMap=menuItem.getCondimentIdToCondimentMap(true);
		final GeneralMenuItem matchingCondiment=condimentMap.get(Long.valueOf(condimentId));
		return matchingCondiment;
	}
	
	
	/**
	 * Scan the given ordersWrapper instance for a {@link OrderMenuItemMappingWrapper} item with the specified
	 * id.
	 * 
	 * @param ordersWrapper
	 * @param orderMenuItemId
	 * @return The {@link OrderMenuItemMappingWrapper} instance with the given id, or if not found: null.
	 */
	@Nullable
	public static OrderMenuItemMappingWrapper findOrderItemById(@NonNull OrderWrapper ordersWrapper, @NonNull Long orderMenuItemId)
	{
		//# Gather the menu items contained in the order wrapper.
		List<OrderMenuItemMappingWrapper> orderMenuItems=ordersWrapper.getMenuItems();
		
		//# Most probably not needed - but lets be… annoyingly careful.
		if(orderMenuItems!=null && !orderMenuItems.isEmpty())
		{
			//# For every item…
			for(OrderMenuItemMappingWrapper item: orderMenuItems)
			{
				//# If this item's id and the arg are equal, we'll return it.
				if(orderMenuItemId.equals(item.getOrderMenuItemId()))
				{
					return item;
				}
			}
		}
		
		//# Found nothin'.
		return null;
	}
	
	
	/**
	 * Shortcut method to check for valid extras.
	 * 
	 * @see #hasValidExtras(List, List)
	 */
	public static boolean hasValidExtras(final MobileMongoMenuItem menuItem)
	{
		if(menuItem!=null && menuItem.getMenuItemJson()!=null && menuItem.getMenuItemJson().hasExtras())
		{
			return hasValidExtras(menuItem.getMenuItemJson().getSelectedCondimentsDetails(), menuItem.getMenuItemJson().getExtras());
		}
		return false;
	}

	
	/**
	 * Predicate. Is there at least one unhidden extra for this menu item's extras?
	 * @param selectedDetails
	 * @param extras
	 * @return - true if at least one extra is not hidden, otherwise false.
	 */
	public static boolean hasValidExtras(final List<GeneralMenuItem> selectedDetails, final List<GeneralMenuItem> extras)
	{
		if(extras==null || extras.isEmpty())
		{//### short-circuit if no extras.
			return false;
		}
		//# Use other method to determine if each extra is invalid…
		final HashSet<Long> invalidCondiments=OrderUtil.gatherInvalidExtrasSet(selectedDetails, extras);
		//# ... If the invalid condiment ids count is less than all extras, at least one must then be valid.
		boolean hasValidExtras=invalidCondiments.size()<extras.size();
		return hasValidExtras;
	}
	
	/**
	 * Gateway Drug Method. Accepts the arguments of {@link #gatherInvalidExtrasSet(List, List)} by extracting them
	 * from the given menuItem instance.
	 * 
	 * @param menuItem
	 * @return
	 */
	public static HashSet<Long> gatherInvalidExtrasSet(final MobileMongoMenuItem menuItem)
	{
		HashSet<Long> invalidExtras;
		if(menuItem!=null && menuItem.getMenuItemJson()!=null)
		{
			invalidExtras=OrderUtil.gatherInvalidExtrasSet(menuItem.getMenuItemJson().getSelectedCondimentsDetails(), menuItem.getMenuItemJson().getExtras());
		}
		else
		{
			invalidExtras=new HashSet<Long>();
		}
		return invalidExtras;
	}
	
	
	/**
	 * Returns a set of the condiment id's of all extras whom have a hide rule that applies to the selected condiments.
	 * @param selectedDetails
	 * @param extras
	 * @return HashSet<Long> - of all extra ids that would be filtered by display rules for the given selections.
	 */
	public static HashSet<Long> gatherInvalidExtrasSet(final List<GeneralMenuItem> selectedDetails, final List<GeneralMenuItem> extras)
	{
		HashSet<Long> invalidCondiments=new HashSet<Long>();
		
		if(selectedDetails!=null && extras!=null)
		{
			HashSet<Long> selectedCondimentIds=gatherCondimentIds(selectedDetails);
			
			//# For every extra, execute filtering rule evaluation if any.
			if(!extras.isEmpty())
			{
				for(GeneralMenuItem extra: extras)
				{
					boolean isExtraInvalid=false;

					//# Only if extra has display rules do we need to check anything.
					if(extra.getDisplayRules()!=null)
					{
						//# Get the DisplayRuleListHelper object for the current extra.
						DisplayRuleListHelper extraDisplayRuleList=extra.getDisplayRules();
						//# Get the list of DisplayRuleHelpers that check for any of the selected condiments.
						List<DisplayRuleHelper> relevantRules=filterRulesByCondimentIds(selectedCondimentIds, extraDisplayRuleList.getRules());

						//# If any relevant rules exist:
						if(!relevantRules.isEmpty())
						{
							//# sort the list by priority.
							if(relevantRules.size()>1)
							{	Collections.sort(relevantRules, DisplayRuleHelper.COMPARATOR_PRIORITY);	}
							//# Set isExtraInvalid var to the rules hide value.
							isExtraInvalid=relevantRules.get(0).isHideRule();
						}
						//# We didn't find any relevant rules.
						else
						{
							//# Set isExtraInvalid var to the default value of the rule list as the sole arbiter.
							isExtraInvalid=extraDisplayRuleList.isHideRule();
						}
					}
					
					//# Add the current extra condiment id to the invalid extras set if isExtraInvalid says we should.
					if(isExtraInvalid)
					{
						invalidCondiments.add(extra.getCondimentId());
					}
				}//# end foreach extra.
			}
		}

		return invalidCondiments;
	}

	
	/**
	 * Given a set of condiment ids and a list of {@link DisplayRuleHelper} objects, return a list of the rules that apply to one
	 * or more of the given ids.
	 * @param condimentIds HashSet<Long> - the map for lookup.
	 * @param rules List<{@link DisplayRuleHelper}> - the objects that may contain one or more matching condimentIds.
	 * @return
	 */
	private static List<DisplayRuleHelper> filterRulesByCondimentIds(final HashSet<Long> condimentIds, final List<DisplayRuleHelper> rules)
	{
		List<DisplayRuleHelper> matches=new ArrayList<DisplayRuleHelper>();
		if(condimentIds!=null && !condimentIds.isEmpty() && rules!=null && !rules.isEmpty())
		{
			for(DisplayRuleHelper rule: rules)
			{
				if(condimentIds.contains(rule.getCondimentId()))
				{	matches.add(rule);	}
			}
		}
		return matches;
	}
	
	
	/**
	 * Given an {@link GeneralMenuItem} instance that is an extra, try to locate the relevant CondimentRule and use its price, if any. 
	 * If it has one, return said price - otherwise return the default price of the extra itself (or zero, if not found).
	 *
	 * @param condimentIds HashSet<Long> - A set of all singular condimentIds, for rule filtering.
	 * @param extra
	 * @return
	 */
	public static long getExtraVariablePriceInCents(final HashSet<Long> condimentIds, final GeneralMenuItem extra)
	{
		double extraPrice;
		if(extra!=null)
		{
			//# Init the price var to the extra's base price, or 0 if not set.
			extraPrice=(extra.getPrice()==null)?0:extra.getPrice().doubleValue();
			//# Record the condiment rules list.
			final List<MobileCondimentRuleHelper> condimentRules=extra.getCondimentRules();
			//# Create a list for the relevant rules.
			final List<MobileCondimentRuleHelper> relevantRules=new ArrayList<MobileCondimentRuleHelper>();
			
			if(condimentIds!=null && !condimentIds.isEmpty() && condimentRules!=null && !condimentRules.isEmpty() )
			{
				//# Foreach loop for each condimentRule on the current extra.
				for(MobileCondimentRuleHelper rule: condimentRules)
				{
					//# If this rule applies to any currently selected condiments:
					if(rule.appliesToSelectedCondiments(condimentIds))
					{
						//# Is there a more specific rule that we've earlier accepted?
						boolean discardThisRule=false;
						
						//# For every rule that we've added before.
						for(Iterator<MobileCondimentRuleHelper> iter=relevantRules.iterator(); iter.hasNext();)
						{
							//# Get the wrapped rule.
							final MobileCondimentRuleHelper relevantRule=iter.next();
							//# If the previously accepted rule is less specific than the one being evaluated:
							if(relevantRule.isLessSpecificThan(rule))
							{
								//# Remove the previously accepted rule, and use the current one.
								iter.remove();
							}
							//# If the previously accepted rule is more specific than the one being evaluated:
							else if(relevantRule.isMoreSpecificThan(rule))
							{
								//# Set the discardThisRule flag to true, and move on.
								discardThisRule=true;
								break;
							}
						}
						//# Discard this rule, if its flag is set.
						if(!discardThisRule)
						{
							//# otherwise, add it to the relevantRules list.
							relevantRules.add(rule);
						}
					}
				}
			}
			
			//# If we have at least one accepted rule, get the best candidate!
			Collections.sort(relevantRules, MobileCondimentRuleHelper.COMPARATOR_BY_CONDIMENT_COUNT_REVERSED);
			if(!relevantRules.isEmpty())
			{
				for(MobileCondimentRuleHelper relevantRule: relevantRules)
				{
					if(relevantRule!=null && relevantRule.getPrice()!=null)
					{
						extraPrice=relevantRule.getPrice();
						break;
					}
				}
			}
		}//# End if(extra!=null)
		else
		{	extraPrice=0;	}
		//# Convert final result to an long number of cents.
		long extraPriceCents=Math.round(100 * extraPrice);
		return extraPriceCents;
	}


	/**
	 * Tests whether all condiment sets' requirements are satisfied with selections.
	 * 
	 * @param menuItem
	 * @return
	 */
	public static boolean areRequirementsMet(final MobileMongoMenuItem menuItem)
	{
		if(menuItem!=null && menuItem.getMenuItemJson()!=null && menuItem.getMenuItemJson().getCondimentSets()!=null)
		{
			HashMap<Long,List<GeneralMenuItem>> condimentSetSelections=new HashMap<Long,List<GeneralMenuItem>>();
			
			final List<MobileCondimentSetHelper> condimentSets=menuItem.getMenuItemJson().getCondimentSets();
			for(MobileCondimentSetHelper condSet: condimentSets)
			{
				condimentSetSelections.put(condSet.getCondimentSetId(), new ArrayList<GeneralMenuItem>());
			}
			
			for(GeneralMenuItem selectedCondiment: menuItem.getMenuItemJson().getSelectedCondimentsDetails())
			{
				if(selectedCondiment.getParentSetId()==null)
				{	throw new IllegalStateException("Selected Condiment found without a parent condiment set identified!");	}
				List<GeneralMenuItem> parentSetSelections=condimentSetSelections.get(selectedCondiment.getParentSetId());
				if(parentSetSelections!=null)
				{
					parentSetSelections.add(selectedCondiment);
				}
				else
				{
					String message=String.format("Missing parent set for selected condiment!? parentSet:: %s:%s selectedCondiment:: %s:%s",
							selectedCondiment.getParentSetDisplayName(),
							String.valueOf(selectedCondiment.getParentSetId()),
							selectedCondiment.getDisplayName(),
							String.valueOf(selectedCondiment.getCondimentId()));
				}
			}
			for(MobileCondimentSetHelper condSet: condimentSets)
			{
				List<GeneralMenuItem> selections=condimentSetSelections.get(condSet.getCondimentSetId());
				int currentSelectionsCount=selections.size();
				int minRequired=condSet.getMinItems();
				int maxAllowed=condSet.getMaxItems();
				
				if(selections.size()>condSet.getMaxItems() || selections.size()<condSet.getMinItems())
				{
					String message=String.format("CondimentSet found with %d selected items! Min %d, Max %d", currentSelectionsCount, minRequired, maxAllowed);
					return false;
				}
			}
		}
		//if no condiment sets, then no reqs.
		return true;
	}
}
