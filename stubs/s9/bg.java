// Stand-in for the auth library's response parser: a body read as a String, or as a response type filled
// from the JSON.
package s9;

public final class bg {
    public static Object a(String body, Class type) throws cf_2 {
        if (type == String.class) {
            return body;
        }
        try {
            return ((dg) type.getDeclaredConstructor().newInstance()).a(body);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new cf_2("Cannot read a " + type.getName() + " response", e);
        }
    }
}
