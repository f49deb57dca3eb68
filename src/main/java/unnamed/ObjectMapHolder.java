/*
 * Wraps a mutable string-keyed map of arbitrary values that callers fill directly.
 */
package unnamed;

import java.util.HashMap;

final class ObjectMapHolder {
  final HashMap<String, Object> values = new HashMap<String, Object>();
}
