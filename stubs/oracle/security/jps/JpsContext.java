// Stand-in for the platform security context: hands back the stand-in service asked for.
package oracle.security.jps;

public class JpsContext {
    public Object getServiceInstance(Class<?> service) throws ReflectiveOperationException {
        return service.getDeclaredConstructor().newInstance();
    }
}
