/*
 * Contract that maps a host name to a replacement host name.
 */
package platform.http;

public interface IDomainReplace {
    String replaceDomain(String host);
}
