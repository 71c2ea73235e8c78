package android.databinding;

/**
 * Stand-in for the data binding runtime's binding component (the data binding runtime is not
 * served here). The app declares no binding adapters, so the component carries nothing.
 */
public interface DataBindingComponent {
}
