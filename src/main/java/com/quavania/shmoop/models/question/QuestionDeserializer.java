/*
 * Gson deserializer that unwraps the "qna" array of a response object into a list of Question,
 * keeping array order.
 */
package com.quavania.shmoop.models.question;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

public class QuestionDeserializer implements JsonDeserializer<ArrayList<Question>> {
    @Override
    public ArrayList<Question> deserialize(JsonElement je, Type type, JsonDeserializationContext jdc) throws JsonParseException {
        // Needs an object with a "qna" array; a non-object input or a missing key throws, and an
        // empty array gives an empty list.
        JsonArray data = je.getAsJsonObject().getAsJsonArray("qna");
        ArrayList<Question> questions = new ArrayList<>();
        Iterator it = data.iterator();
        while (it.hasNext()) {
            // Elements are handed back to the context, so any adapter registered for Question is
            // used.
            questions.add(jdc.deserialize((JsonElement) it.next(), Question.class));
        }
        return questions;
    }
}
