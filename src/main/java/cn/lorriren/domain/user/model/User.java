/*
 * Plain mutable holder for an id and a token, whose toString prints both fields.
 */
package cn.lorriren.domain.user.model;

public class User {

    public long id;
    public String token;

    @Override
    public String toString() {
        return "User{" +
                "id='" + id + '\'' +
                ", token=" + token +
                '}';
    }
}
