package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

/**
 * Stand-in for the support library's ListPopupWindow under its minified name, built on the
 * framework ListPopupWindow.
 */
public class as extends ListPopupWindow {

    public as(Context context) {
        super(context);
    }

    /** setAdapter */
    public void a(ListAdapter adapter) {
        setAdapter(adapter);
    }

    /** setAnchorView */
    public void b(View anchor) {
        setAnchorView(anchor);
    }

    /** setContentWidth */
    public void g(int width) {
        setContentWidth(width);
    }

    /** setModal */
    public void a(boolean modal) {
        setModal(modal);
    }

    /** setOnItemClickListener */
    public void a(AdapterView.OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    /** show */
    public void d() {
        show();
    }

    /** dismiss */
    public void e() {
        dismiss();
    }

    /** setSelection */
    public void i(int position) {
        setSelection(position);
    }
}
