/*
 * Holds a key and value tied to a ContactsPage, and starts with enabled set to false.
 */
package au.com.welvavan.evie.Core.contacts;

class PluginTag
{
    boolean enabled;
    final ContactsPage owner;
    String key;
    String value;

    PluginTag(ContactsPage outerClass, String readonly, String value)
    {
        owner = outerClass;
        this.enabled = false;
        this.key = readonly;
        this.value = value;
    }
}
