package android.databinding;

/**
 * The component interface data binding generates; no binding adapter here is an instance method,
 * so it has no members.
 */
public interface DataBindingComponent {
}
