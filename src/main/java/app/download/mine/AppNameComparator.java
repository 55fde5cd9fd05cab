/*
 * Orders apps by display name, ignoring case, with a null name treated as empty so that it sorts
 * first; ResultHandler uses it on the update list before publishing.
 */
package app.download.mine;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import java.util.Comparator;

public final class AppNameComparator
  implements Comparator<AppInfo>
{
  public final ResultHandler owner;

  public AppNameComparator(ResultHandler handler)
  {
    owner = handler;
  }

  @Override
  public final int compare(AppInfo first, AppInfo second)
  {
    String firstName = first.getAppName();
    String name;
    if (firstName == null) {
      name = "";
    } else {
      name = firstName;
    }
    String secondName = second.getAppName();
    if (secondName == null) {
      secondName = "";
    }
    // For example "apple" sorts before "Banana", since case is ignored.
    return name.compareToIgnoreCase(secondName);
  }
}
