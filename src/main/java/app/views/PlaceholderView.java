/*
 * A view type with no behaviour beyond what BaseView provides.
 */
package app.views;

import app.lifecycle.BaseView;

public final class PlaceholderView extends BaseView {
}
