/*
 * Holds a URI template and records its <name> placeholders at construction. resolve replaces every
 * <user_id> with the given id and leaves any other placeholder untouched.
 */
package cn.lorriren.utils;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UriTemplate {

    private static final Pattern VARIABLE_PATTERN = Pattern.compile("<(\\w+)>");

    private static final String VAR_USER_ID = "<user_id>";

    private String template;

    final Set<String> variables;

    public UriTemplate(String template) {
        this.template = template;
        variables = new HashSet<>();
        Matcher matcher = VARIABLE_PATTERN.matcher(template);
        while (matcher.find()) {
            // group() keeps the angle brackets, e.g. "<user_id>", so entries compare equal to
            // VAR_USER_ID.
            variables.add(matcher.group());
        }
    }

    public String resolve(long userId) {
        if (!checkVariable(VAR_USER_ID, userId)) return "";
        return template.replace(VAR_USER_ID, String.valueOf(userId));
    }

    public String getTemplate() {
        return template;
    }

    private boolean checkVariable(String variable, long userId) {
        // A template containing <user_id> rejects userId 0, and resolve then returns "". A
        // template without it accepts any id.
        return !variables.contains(variable) || userId != 0;
    }

}
