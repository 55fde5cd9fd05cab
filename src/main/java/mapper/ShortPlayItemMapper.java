package mapper;

import android.content.Context;

import com.beldetix.zhuanqubao.feature.ixdatra.data.model.IxdaTraInfo;

import ixdatra.IxdaTraItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The short-drama cards of the recommend section, built from the plugin's drama infos the way the
 * drama list builds its cards (IxdaTraItem.fromInfo). Null data gives an empty list and null
 * entries are skipped.
 */
public final class ShortPlayItemMapper {

    private ShortPlayItemMapper() {
    }

    public static List<IxdaTraItem> toItems(Context context, List<IxdaTraInfo> infos) {
        List<IxdaTraItem> items = new ArrayList<>(infos == null ? 0 : infos.size());
        if (infos == null) {
            return items;
        }
        for (IxdaTraInfo info : infos) {
            if (info != null) {
                items.add(IxdaTraItem.fromInfo(info));
            }
        }
        return items;
    }
}
