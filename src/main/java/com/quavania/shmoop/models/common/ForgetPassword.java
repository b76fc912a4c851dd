/*
 * Carries one new password string, empty by default.
 */
package com.quavania.shmoop.models.common;

public class ForgetPassword {
	public String new_password = "";		
}
