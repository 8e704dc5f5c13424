// Stand-in for the platform security context factory.
package oracle.security.jps;

public class JpsContextFactory {
    public static JpsContextFactory getContextFactory() {
        return new JpsContextFactory();
    }

    public JpsContext getContext() {
        return new JpsContext();
    }
}
