package android.databinding;

/**
 * The app's binding component: empty, since its only binding adapter (CustomAdapter.loadImage)
 * is static.
 */
public interface DataBindingComponent {
}
