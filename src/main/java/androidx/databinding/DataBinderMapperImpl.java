/*
 * Creates the binding for a single inflated layout by reflection: the layout's resource entry name
 * becomes a class name in the app's databinding package, built through its (component, view)
 * constructor, and a missing class or constructor yields null. Multi-view, tag and BR-id lookups
 * are not resolved.
 */
package androidx.databinding;

import android.view.View;

import java.util.Locale;

/**
 * The mapper DataBindingUtil loads by name. Layout activity_login maps to
 * com.norriren.tatweer.databinding.ActivityLoginBinding, and so on for every layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        StringBuilder name = new StringBuilder("com.norriren.tatweer.databinding.");
        // Locale.US keeps the capitalisation independent of the device language; dialog_hint
        // becomes DialogHint.
        for (String part : view.getResources().getResourceEntryName(layoutId).split("_"))
            name.append(part.substring(0, 1).toUpperCase(Locale.US)).append(part.substring(1));
        try {
            return (ViewDataBinding) Class.forName(name.append("Binding").toString())
                    .getConstructor(DataBindingComponent.class, View.class).newInstance(component, view);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
