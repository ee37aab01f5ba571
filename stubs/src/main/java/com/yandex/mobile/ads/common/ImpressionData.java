// Stand-in for the Yandex ads SDK: what an impression callback carries (nothing read here).
package com.yandex.mobile.ads.common;

public interface ImpressionData {
}
