/*
 * Key for an event metric: the JSON field name that CSPBaseEvent writes, and an optional mask
 * class, with null meaning no mask.
 */
package com.melrino.csp.base;

import com.melrino.csp.mask.FieldValueMask;

public abstract interface BaseMetric
{
  public abstract String getFieldName();
  
  public abstract Class<? extends FieldValueMask> getMask();
}
