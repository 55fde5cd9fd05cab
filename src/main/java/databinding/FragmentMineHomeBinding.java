/*
 * Inflates fragment_mine_home, looks up eight child views by ID and fails fast if any is absent,
 * then wraps them with the LinearLayout root. The constructor is private, so the static inflate is
 * the only way to build an instance. Avatar, nickname and login hint come typed, while the five
 * entry views stay plain View.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quguo.qumiao.R;

/**
 * Binding for fragment_mine_home: the profile header, the section entries and the settings entry.
 */
public final class FragmentMineHomeBinding implements ViewBinding {
    public final LinearLayout root;
    public final ImageView mineAvatar;
    public final TextView mineNickname;
    public final TextView mineLoginHint;
    public final View mineEntryDownloads;
    public final View mineEntryUpdates;
    public final View mineEntryDrama;
    public final View mineEntryNovel;
    public final View mineSetting;

    private FragmentMineHomeBinding(LinearLayout root, ImageView mineAvatar, TextView mineNickname,
                                    TextView mineLoginHint, View mineEntryDownloads, View mineEntryUpdates,
                                    View mineEntryDrama, View mineEntryNovel, View mineSetting) {
        this.root = root;
        this.mineAvatar = mineAvatar;
        this.mineNickname = mineNickname;
        this.mineLoginHint = mineLoginHint;
        this.mineEntryDownloads = mineEntryDownloads;
        this.mineEntryUpdates = mineEntryUpdates;
        this.mineEntryDrama = mineEntryDrama;
        this.mineEntryNovel = mineEntryNovel;
        this.mineSetting = mineSetting;
    }

    @Override
    public View getRoot() {
        return root;
    }

    /**
     * When attach is true, parent must be non-null because addView is called on it. The inflate
     * call always passes false and attaches by hand, so parent there only supplies layout params.
     */
    public static FragmentMineHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View view = inflater.inflate(R.layout.fragment_mine_home, parent, false);
        if (attach) {
            parent.addView(view);
        }
        // Order matters here. Index 0 is cast to ImageView, 1 and 2 to TextView, and 3 to 7 stay
        // View, matching the constructor. Reordering this array without the return statement
        // misassigns views or throws ClassCastException.
        int[] ids = {R.id.mineAvatar, R.id.mineNickname, R.id.mineLoginHint, R.id.mineEntryDownloads,
                R.id.mineEntryUpdates, R.id.mineEntryDrama, R.id.mineEntryNovel, R.id.mineSetting};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(view, ids[i]);
            // The loop stops at the first absent view, and the message carries that ID's full name
            // from getResourceName.
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        .concat(view.getResources().getResourceName(ids[i])));
            }
        }
        // The cast assumes the layout's top element is a LinearLayout.
        return new FragmentMineHomeBinding((LinearLayout) view, (ImageView) views[0], (TextView) views[1],
                (TextView) views[2], views[3], views[4], views[5], views[6], views[7]);
    }
}
