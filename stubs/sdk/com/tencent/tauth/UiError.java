package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ open SDK's UiError, as PageLogin and PageRegist name it. The stand-in
 * sign-in never reports an error (no setting means the user cancelled).
 */
public class UiError {
}
