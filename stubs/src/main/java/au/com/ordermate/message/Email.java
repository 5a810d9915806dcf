// Stand-in for au.com.ordermate.message.Email, a class of the missing framework.
package au.com.ordermate.message;

public class Email {
}
