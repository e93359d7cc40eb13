/android:lStar/d
s|<id name="([^"]*)"[[:space:]]*/>|<item type="id" name="\1"/>|g
s|<attr format="[^"]*" name="(android:[^"]*)"|<attr name="\1"|g
