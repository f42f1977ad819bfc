package app.tasks;

/**
 * The products whose details are asked for.
 */
public final class QueryProductDetailsParams {
    public final Object a;

    public QueryProductDetailsParams(Builder builder) {
        this.a = builder.a;
    }

    public static final class Builder {
        public Object a;
    }

    /** One product: a is its id, b its type. */
    public static final class Product {
        public final String a;
        public final String b;

        public Product(Builder builder) {
            this.a = builder.a;
            this.b = builder.b;
        }

        public static final class Builder {
            public String a;
            public String b;

            public final Product a() {
                // The id is checked before the type, so a builder missing both reports the id.
                if (a == null) {
                    throw new IllegalArgumentException("Product id must be provided.");
                }
                if (b == null) {
                    throw new IllegalArgumentException("Product type must be provided.");
                }
                // The builder's fields are read once, so changing the builder afterwards leaves
                // this product unchanged.
                return new Product(this);
            }
        }
    }
}
