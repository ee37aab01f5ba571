// Stand-in for the Klevin ads SDK: the app's privacy controller, only passed through.
package com.tencent.klevin;

public abstract class KlevinCustomController {
}
