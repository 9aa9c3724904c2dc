package net.sf.dalmerix;

import java.util.LinkedList;

/**
 * {@link LinkedList} specialization for a SlotPair object
 */
public class SlotPairList extends LinkedList<SlotPair> 
{
  /**
   * Enable proper serialization
   */
  private static final long serialVersionUID = -7753609427016963459L;
}
