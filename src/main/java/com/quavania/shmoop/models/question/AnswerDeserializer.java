/*
 * Gson deserializer that reads the "answers" array of a response object into a list of Answer, one
 * element at a time.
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

public class AnswerDeserializer implements JsonDeserializer<ArrayList<Answer>> {
    @Override
    public ArrayList<Answer> deserialize(JsonElement je, Type type, JsonDeserializationContext jdc) throws JsonParseException {
        // The input must be a JSON object holding an "answers" array: another shape or a missing
        // key throws, while an empty array yields an empty list.
        JsonArray data = je.getAsJsonObject().getAsJsonArray("answers");
        ArrayList<Answer> answers = new ArrayList<>();
        Iterator it = data.iterator();
        while (it.hasNext()) {
            // Each element goes back through the context, so adapters registered for Answer still
            // apply.
            answers.add(jdc.deserialize((JsonElement) it.next(), Answer.class));
        }
        return answers;
    }
}
