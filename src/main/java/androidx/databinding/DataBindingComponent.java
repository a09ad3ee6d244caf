package androidx.databinding;

/**
 * The binding component of the app's data binding layouts. The layouts use no instance binding adapters, so it has no
 * members.
 */
public interface DataBindingComponent {
}
