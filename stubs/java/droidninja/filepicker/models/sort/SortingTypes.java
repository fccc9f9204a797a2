// Stand-in for the unserved library droidninja.filepicker: the order documents are listed in (the system picker keeps its own order).
package droidninja.filepicker.models.sort;

public enum SortingTypes {
    name
}
