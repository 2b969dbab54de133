/*
 * Holds one person row: the id, which is the table's row id once the person is stored, and the
 * name. Both are filled in through setters.
 */
package com.mob.maxbro.splittr.model;

/**
 * A frequent person, stored in the persons table.
 */
public class Person {

        private long id;
        private String name;

        public long getId() {
                return id;
        }


        public String getName() {
                return name;
        }


        public void setId(long id) {
                this.id = id;
        }


        public void setName(String name) {
                this.name = name;
        }

}
