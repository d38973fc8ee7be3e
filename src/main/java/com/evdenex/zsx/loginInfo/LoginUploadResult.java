/*
 * Empty class with no fields, the type parameter of ResultType's token.
 */
package com.evdenex.zsx.loginInfo;

public class LoginUploadResult {
}
