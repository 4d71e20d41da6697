// Stands in for androidx.databinding.DataBinderMapperImpl, which the data-binding compiler generates: the
// mapper DataBindingUtil uses, holding the app's mapper com.dravivex.cherry.DataBinderMapperImpl. That one
// is app code built from src/main/java, so it is found by name.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        try {
            addMapper((DataBinderMapper) Class.forName("com.dravivex.cherry.DataBinderMapperImpl")
                    .getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the app's data-binding mapper is not built", e);
        }
    }
}
