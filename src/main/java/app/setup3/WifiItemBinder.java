/*
 * Binds one HwVersionItem to a list row. It shows the item's hwVer text and picks a focused or
 * normal choice icon from the checked flag. It also attaches a click handler that passes taps to a
 * SetupClickHandler built from the fragment, the item and the number 5.
 */
package app.setup3;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.AppUtils;
import app.schedule5.SetupClickHandler;
import app.ui.base.BaseViewHolder;

import com.drarano.unify.R;

import kotlin.Unit;

public final class WifiItemBinder extends BaseViewHolder {

    public final HwVersionFragment adapter;

    public WifiItemBinder(HwVersionFragment adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

    @Override
    public final void bind(Object item) {
        final HwVersionItem device = (HwVersionItem) item;

        TextView textView = (TextView) this.itemView.findViewById(R.id.tv) ;
        textView.setText(device.hwVer);

        // Both branches set the icon, so a reused row never keeps the previous item's image.
        if (device.checked) {
            ImageView imageView = (ImageView) this.itemView.findViewById(R.id.iv);
            imageView.setImageResource(R.drawable.choice_focused);
        }else {
            ImageView imageView = (ImageView) this.itemView.findViewById(R.id.iv);
            imageView.setImageResource(R.drawable.choice_normal);
        }

        // A new handler is made on each bind, so a tap always acts on the item bound most
        // recently. The AppUtils call gets 500L as its interval. The lambda returns Unit.INSTANCE
        // because it implements a Kotlin function that returns Unit.
        SetupClickHandler handler = new SetupClickHandler(adapter, device, 5);
        AppUtils.INSTANCE.setDebouncedClick(this.itemView, 500L, view -> {
            handler.invoke(view);
            return Unit.INSTANCE;
        });
    }
}
