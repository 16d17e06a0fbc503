/*
 * Declares one method returning a View for a given view type.
 */
package app.content;

import android.view.View;
import android.view.ViewGroup;

public interface RowViewFactory {
    public View getView(int viewType, View view, ViewGroup parent);
}
