/*
 * Orders download items by sortTime, largest first; Long.compare avoids the overflow that
 * subtracting two longs could cause.
 */
package app.download.mine;

import java.util.Comparator;

import app.model.DownloadItem;

public final class DescendingTimeComparator
  implements Comparator<DownloadItem>
{
  @Override
  public final int compare(DownloadItem first, DownloadItem second)
  {
    return Long.compare(second.sortTime, first.sortTime);
  }
}
