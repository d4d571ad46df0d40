package com.qualara.sdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stores arbitrary arguments under a generated id so that they can be
 * retrieved once later.
 * @see #store(Object...)
 * @see #retrieve(String)
 */
public final class ArgumentStore {
   /**
    * Ids count up from "1". After Integer.MAX_VALUE the counter wraps to negative values.
    */
   private final static AtomicInteger counter = new AtomicInteger(1);
   private final static Map<String, Object[]> argumentsById = Collections
           .synchronizedMap(new HashMap<String, Object[]>());

   /**
    * Saves arguments for a subsequent {@link #retrieve(String)}.
    * @param args an arbitrary number of arguments.
    * @return an id that will be used to be retrieve the arguments.
    */
   public static String store(Object... args){
       final String id = String.valueOf(counter.getAndIncrement());
       // Arguments stay referenced until retrieve is called with this id.
       argumentsById.put(id, args);
       return id;
   }

    /**
     * Retrieves the arguments associated with the given id and invalidates
     * subsequent retrievals.
     * @param id the id, obtained from a previous call to {@link #store(Object...)}
     * @return the arguments associated with the id
     */
   public static Object[] retrieve(String id){
       // Returns null for an unknown id or one that was already retrieved.
       final Object[] args = argumentsById.get(id);
       argumentsById.remove(id);
       return args;
   }
}
