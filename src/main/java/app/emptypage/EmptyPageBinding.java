/*
 * Binds the empty-page layout. bind looks up four child views by id and throws a
 * NullPointerException naming the first one that is missing. On success it keeps the root
 * FrameLayout and the title and subtitle TextViews. The graphic container and icon must be present
 * but are not stored.
 */
package app.emptypage;

import app.checks.ViewFinder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quguo.qumiao.R;

import androidx.viewbinding.ViewBinding;

/**
 * View binding for the empty page layout.
 */
public final class EmptyPageBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final TextView emptyPageSubtitle;

  public final TextView emptyPageTitle;

  public EmptyPageBinding(FrameLayout rootView, TextView emptyPageSubtitle,
      TextView emptyPageTitle) {
    this.rootView = rootView;
    this.emptyPageSubtitle = emptyPageSubtitle;
    this.emptyPageTitle = emptyPageTitle;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * rootView must be a FrameLayout, since it is cast to one after all lookups succeed.
   */
  public static EmptyPageBinding bind(View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the missing view's
    // id; a missing empty_page_icon, for example, leaves id at R.id.empty_page_icon for the
    // message below.
    missingId: {
      id = R.id.empty_page_graphic;
      FrameLayout emptyPageGraphic = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (emptyPageGraphic == null) {
        break missingId;
      }

      id = R.id.empty_page_icon;
      ImageView emptyPageIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (emptyPageIcon == null) {
        break missingId;
      }

      id = R.id.empty_page_subtitle;
      TextView emptyPageSubtitle = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (emptyPageSubtitle == null) {
        break missingId;
      }

      id = R.id.empty_page_title;
      TextView emptyPageTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (emptyPageTitle == null) {
        break missingId;
      }

      return new EmptyPageBinding((FrameLayout) rootView, emptyPageSubtitle, emptyPageTitle);
    }
    // getResourceName supplies the full resource name for the message, and throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
