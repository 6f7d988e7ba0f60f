// Example: compiled into plugins/, then run from source so that Square is not a system class.
public class Square implements java.util.function.IntUnaryOperator {
    public int applyAsInt(int x) {
        return x * x;
    }

    public static void main(String[] args) throws Exception {
        Class<?> c = new SimpleClassLoader("plugins/").loadClass("Square");
        Object square = c.getDeclaredConstructor().newInstance();
        System.out.println(((java.util.function.IntUnaryOperator) square).applyAsInt(7));
    }
}
