/*
 * Holds two comparisons chosen by kind. Kind 0 orders DownloadItems by sortTime, oldest first, the
 * reverse of DescendingTimeComparator; every other kind orders int arrays by their first element.
 */
package app.download.mine;

import java.util.Comparator;

import app.model.DownloadItem;

public final class KeyComparator
  implements Comparator<Object>
{
  public final int kind;

  public KeyComparator(int comparatorKind)
  {
    kind = comparatorKind;
  }

  @Override
  public final int compare(Object first, Object second)
  {
    switch (kind)
    {
    case 0: 
      DownloadItem firstItem = (DownloadItem)first;
      DownloadItem secondItem = (DownloadItem)second;
      return Long.compare(firstItem.sortTime, secondItem.sortTime);
    default: 
      int[] firstKey = (int[])first;
      int[] secondKey = (int[])second;
      return firstKey[0] - secondKey[0];
    }
  }
}
