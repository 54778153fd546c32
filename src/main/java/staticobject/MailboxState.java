/*
 * Keeps mailbox JSON keyed by mail address in one static map, so every MailboxState instance reads
 * and changes the same entries.
 */
package staticobject;

import java.util.Hashtable;

/** 整个服务器的邮箱状态，按邮件地址存放 */
public class MailboxState {
	public static final Hashtable mailboxes = new Hashtable();

	public void setOneMailbox(String mailadd, String json) {
		mailboxes.put(mailadd, json);
	}

	public void delOneMailbox(String mailadd) {
		mailboxes.remove(mailadd);
	}
}
