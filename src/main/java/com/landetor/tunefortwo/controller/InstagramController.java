/*
 * Fetches the account's media from the Instagram Graph API and returns at most 12 entries.
 * Carousel albums are flattened so that each child becomes its own entry, carrying the parent's id
 * and caption. An error status from upstream is passed back as a response with no body and the
 * same status. The access token comes from configuration.
 */
package com.landetor.tunefortwo.controller;

import io.swagger.v3.oas.annotations.tags.Tag;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

@Tag(name = "Fetch the Instagram Posts", description = "")
@RestController
@RequestMapping("/v1/instaIntegration")
public class InstagramController {

  private static final Logger log = LoggerFactory.getLogger(InstagramController.class);

  /**
   * Injected from the instagram.access-token property; startup fails if the property is missing,
   * because no default is given.
   */
  @Value("${instagram.access-token}")
  private String accessToken;

  @GetMapping("/posts")
  public ResponseEntity<List<Map<String, Object>>> getInstagramPosts() {
    String postsUrl = "https://graph.instagram.com/me/media";

    // The fields list requests nested children subfields, so carousel children arrive in this
    // single call and need no second request.
    URI uri = UriComponentsBuilder.fromUriString(postsUrl)
        .queryParam("fields",
            "id,caption,media_url,thumbnail_url,permalink,media_type,children{media_url,thumbnail_url,permalink}")
        .queryParam("access_token", accessToken).build().toUri();

    // A new RestTemplate is created on every request; it has no timeouts or interceptors
    // configured here.
    RestTemplate restTemplate = new RestTemplate();
    ResponseEntity<Map> response;
    try {
      response = restTemplate.getForEntity(uri, Map.class);
    } catch (HttpStatusCodeException e) {
      response = ResponseEntity.status(e.getStatusCode()).build();
    }

    if (response.getStatusCode() == HttpStatus.OK) {
      List<Map<String, Object>> responseData =
          (List<Map<String, Object>>) response.getBody().get("data");
      List<Map<String, Object>> newPosts = new ArrayList<>();

      // count tracks output entries, not input posts. For example, ten single posts followed by a
      // five-child carousel yield 10 entries plus 2 children, which reaches 12; the inner break
      // fires, then the outer check stops the loop.
      int count = 0;
      for (Map<String, Object> post : responseData) {
        if (count >= 12) {
          break;
        }

        if ("CAROUSEL_ALBUM".equals(post.get("media_type"))) {
          Map<String, Object> childrenMap = (Map<String, Object>) post.get("children");
          List<Map<String, Object>> children = (List<Map<String, Object>>) childrenMap.get("data");

          for (Map<String, Object> child : children) {
            // Each child map is copied, then its id is replaced by the parent's id, so all
            // children of one album share the same id.
            Map<String, Object> newPost = new HashMap<>(child);
            newPost.put("id", post.get("id"));
            newPost.put("caption", post.get("caption"));
            newPosts.add(newPost);
            count++;
            if (count >= 12) {
              break;
            }
          }
        } else {
          // Non-carousel posts are passed through unchanged, with every field the API returned.
          newPosts.add(post);
          count++;
        }
      }

      return ResponseEntity.ok(newPosts);
    } else {
      // For a non-OK status, including one built in the catch above, the status is relayed without
      // a body.
      return ResponseEntity.status(response.getStatusCode()).build();
    }
  }

  private Map<String, Object> createNewPost(Map<String, Object> post, Map<String, Object> child) {
    Map<String, Object> newPost = new HashMap<>(post);
    newPost.put("media_url", child.get("media_url"));
    newPost.put("thumbnail_url", child.get("thumbnail_url"));
    newPost.put("permalink", child.get("permalink"));
    return newPost;
  }
}
