// Stand-in for the identity-manager user service: searches the users of stubs/users.csv, or of the file that the
// system property stub.users names; its first line names the attributes, "User Login" among them.
package oracle.iam.identity.usermgmt.api;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

public class UserManager {
    public List<User> search(SearchCriteria criteria, Set<String> attributes, Map<String, Object> parameters) throws IOException {
        List<String> lines = Files.readAllLines(Path.of(System.getProperty("stub.users", "stubs/users.csv")));
        List<String> header = Arrays.asList(lines.get(0).split(","));
        int column = header.indexOf(criteria.getFirstArgument());
        if (column < 0)
            throw new IllegalArgumentException("unknown attribute " + criteria.getFirstArgument());
        int login = header.indexOf("User Login");
        List<User> users = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split(",");
            if ("*".equals(criteria.getSecondArgument()) || values[column].equals(criteria.getSecondArgument()))
                users.add(new User(values[login]));
        }
        return users;
    }
}
