// Stand-in for the Easemob chat SDK's com.easemob.exceptions.EaseMobException: the checked exception
// its server calls declare.
package com.easemob.exceptions;

/**
 * Only the no-argument constructor exists here, while the Easemob class also accepts a message.
 */
public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;
}
